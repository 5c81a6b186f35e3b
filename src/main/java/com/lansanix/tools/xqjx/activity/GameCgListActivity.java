/*
 * Shows the levels of the type chosen in MyData as a three-column grid and opens PlayGameActivity
 * for an unlocked level, passing its start string and number.
 */
package com.lansanix.tools.xqjx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansanix.common.util.JsonUtil;
import com.lansanix.tools.xqjx.MyData;
import com.lansanix.tools.xqjx.R;
import com.lansanix.tools.xqjx.adapter.CgListAdapter;

import org.json.JSONObject;

/**
 * 关卡列表: 当前类型的关卡, 点开未锁的关卡进入对弈。
 */
public class GameCgListActivity extends AppCompatActivity {
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cg_list);
        TextView title = findViewById(R.id.cg_list_title);
        // The type must be chosen in MyData before this screen opens, or getNowCheckTypeBean
        // returns null here.
        title.setText(MyData.get().getNowCheckTypeBean().getName());
        title.setTypeface(MyData.get().getTypeFace(this));
        mRecyclerView = findViewById(R.id.cg_list_recycler);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 每次回到列表都重新读取: 赢下一关会解锁下一关
        CgListAdapter adapter = new CgListAdapter(R.layout.item_cg_list, 0);
        adapter.setAdapterClickItem((obj, views) -> {
            JSONObject row = (JSONObject) obj;
            // A row without is_lock counts as locked; only 0 opens the level.
            if (JsonUtil.getInt(row, "is_lock", 1) != 0) {
                Toast.makeText(this, R.string.level_locked, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(this, PlayGameActivity.class);
            // The extras carry the level's check_init string and its nums, which the game screen
            // reads back under these keys.
            intent.putExtra("xqstr", JsonUtil.getString(row, "check_init", ""));
            intent.putExtra("xqnum", JsonUtil.getInt(row, "nums", 0));
            startActivity(intent);
        });
        // Reading rows here rather than in onCreate shows a level unlocked by the last game.
        adapter.addData(MyData.get().getCgList());
        mRecyclerView.setAdapter(adapter);
    }
}
