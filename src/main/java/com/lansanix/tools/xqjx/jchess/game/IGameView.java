/*
 * View hooks for repainting, drawing pieces and the selection, and setting board geometry.
 */
package com.lansanix.tools.xqjx.jchess.game;

public interface IGameView {
	public void postRepaint();
	public void drawPiece(int x, int y, int piece);
	public void drawSelected(int x, int y);
	public void setBoardGeometry(int width,int offsetY);
}
