/*
 * Declares five callbacks, handed to the board popup adapters, for changing tool, brush thickness,
 * text size and colors.
 */
package com.brasaro.zmlive.txutil.board;

public interface BoardMoreListener {
    //设置工具类型
    public void onSetToolType(int toolType);
    //画笔粗细
    public void onBrushThin(int brushThin);
    //设置字体
    public void onSetTextSize(int size);
    //设置画笔颜色
    public void onSetBrushColor(int color);
    //设置字体颜色
    public void onSetTextColor(int color);
}
