/*
 * Callbacks for showing a message by resource id or text, marking thinking start and end, and
 * playing sounds.
 */
package com.lansanix.tools.xqjx.jchess.game;

public interface IGameCallback {
	public void postShowMessage(int id);
	public void postShowMessage(String text);
	public void postStartThink();
	public void postEndThink();
	public void postPlaySound(int id);
}
