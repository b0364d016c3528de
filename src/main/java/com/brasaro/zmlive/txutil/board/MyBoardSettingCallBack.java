/*
 * Implements BoardMoreListener by forwarding each callback directly to the TEduBoardController
 * given to the constructor. It has no checks and no state beyond the stored references, so tool,
 * thickness and size values reach the board unchanged.
 */
package com.brasaro.zmlive.txutil.board;

import android.app.Activity;

import com.tencent.teduboard.TEduBoardController;

public class MyBoardSettingCallBack implements BoardMoreListener {
    public MyBoardSettingCallBack(TEduBoardController mBoard, Activity mActivity) {
        this.activity = mActivity;
        this.mBoard = mBoard;
    }

    private TEduBoardController mBoard ;
    private Activity activity;

    @Override
    public void onSetToolType(int toolType) {
        mBoard.setToolType(toolType);
    }

    @Override
    public void onBrushThin(int brushThin) {
        mBoard.setBrushThin(brushThin);

    }

    @Override
    public void onSetTextSize(int size) {
        mBoard.setTextSize(size);

    }

    @Override
    public void onSetBrushColor(int color) {
        // The board's color setters take a TEduBoardColor rather than an int, so each color
        // callback wraps the incoming int in a new one first.
        TEduBoardController.TEduBoardColor myteduColor = new TEduBoardController.TEduBoardColor(color);
        mBoard.setBrushColor(myteduColor);

    }

    @Override
    public void onSetTextColor(int color) {
        TEduBoardController.TEduBoardColor myteduColor = new TEduBoardController.TEduBoardColor(color);
        mBoard.setTextColor(myteduColor);
    }
}
