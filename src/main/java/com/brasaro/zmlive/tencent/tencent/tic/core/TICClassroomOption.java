package com.brasaro.zmlive.tencent.tencent.tic.core;

import com.tencent.teduboard.TEduBoardController;

/**
 * What joinClassroom needs: the class id (also its TRTC room and board), the board's callback and its
 * start settings.
 */
public class TICClassroomOption {
    public int classId;
    public TEduBoardController.TEduBoardCallback boardCallback;
    public TEduBoardController.TEduBoardInitParam boardInitPara;
}
