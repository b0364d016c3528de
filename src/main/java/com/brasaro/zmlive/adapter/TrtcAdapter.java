/*
 * Manages the video tiles of a live class: a RecyclerView adapter that draws one row per
 * participant map, plus control methods that bind the local camera preview and remote streams from
 * the TRTC cloud object on LivePlayActivity to those rows or to one large view. Participant data
 * lives in static lists on LivePlayActivity: stringTrtcList holds the row maps and oldkey_trtc
 * holds the hash ids at matching indexes. Many methods find a user by scanning stringTrtcList for
 * its "hash_id" and then reach the on-screen holder at that same index. Stream changes are often
 * posted to the RecyclerView so they run after the next layout pass, when holders exist. Moving a
 * user between the big view and a row stops the old renderer before starting the stream on the new
 * view.
 */
package com.brasaro.zmlive.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.zmlive.R;
import com.brasaro.zmlive.activity.live.LivePlayActivity;
import com.brasaro.zmlive.helper.CommonHelper;
import com.brasaro.zmlive.helper.ObjectHelper;
import com.brasaro.zmlive.txutil.JsonDataUtil;
import com.brasaro.zmlive.view.VolumeRatingBar;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TrtcAdapter extends RecyclerView.Adapter<TrtcAdapter.TrtcViewHolder>{

    /**
     * Used to find views outside the list (big view, its spinner) by id and as the monitor for
     * every synchronized block here, so inserts, removals, stream binding and the network-quality
     * scan don't interleave with each other or with other code locking the same object.
     */
    private final Activity activity;
    /**
     * The source for getItemCount and onBindViewHolder, while other methods read and write
     * LivePlayActivity.stringTrtcList; resetTrtcPermission matches on this list but writes to that
     * one, so indexes agree only while both hold the same rows in the same order.
     */
    private ArrayList<Map<String, Object>> list;
    private String TAG = "TrtcAdapter liveapp";

    /**
     * Used to post work until after layout and to map a data index to a holder with getChildAt,
     * which counts attached child views, not adapter positions; a row that isn't attached yields
     * null and the update is skipped.
     */
    RecyclerView trtc_recyclerview;

    //构造函数，传入用户数据列表
    public TrtcAdapter(Activity activity, ArrayList<Map<String, Object>> list, RecyclerView trtc_recyclerview) {
        // Keeps references, not copies, so changes the caller makes to list are what getItemCount
        // and binding see.
        this.activity = activity; this.list = list; this.trtc_recyclerview = trtc_recyclerview;
    }

    /**
     * 此方法的作用生成ViewHolder，和ListView比较类似
     * convertView在listview中要自己写代码去实现
     * 在RecyclerView里不需要写那些重用代码，代码内部已经实现
     */
    @Override
    public TrtcViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //返回一个TrtcViewHolder
        return new TrtcViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trtc,parent,false));
    }

    /**
     * 绑定item条目，他的执行次数和当前列表的itemcount有关
     */
    @Override
    public void onBindViewHolder(TrtcAdapter.TrtcViewHolder holder, int position) {
        // A negative position or a destroyed activity leaves the recycled view showing whatever it
        // was bound to before.
        if ( position < 0 || CommonHelper.isAcitivityDestroy(activity)) return;

        String nickname = ObjectHelper.getObjectToString(list.get(position).get("nickname"));
        // Names longer than three chars are cut to three plus an ellipsis, e.g. "abcdef" becomes
        // "abc…"; length counts UTF-16 units, so a character outside the basic plane counts as
        // two.
        if (nickname.length() > 3) {
            nickname = nickname.substring(0,3) + "…";
        }
        holder.trtc_item_nickname.setText(nickname);

        // Only islive values 1 and 0 are handled; for any other value the views keep whatever
        // state the recycled holder had.
        if (LivePlayActivity.islive == 1 ) {
            holder.trtc_item_layout.setVisibility(View.VISIBLE);
            holder.trtc_item_yugao_layout.setVisibility(View.GONE);
            holder.trtc_item_loading.setVisibility(View.GONE);
            // voice 1 shows the mic-on icon and the level bar; any other value shows mic-off and
            // resets the bar to 0 so a recycled holder doesn't keep an old level.
            if (ObjectHelper.getObjectToInt(list.get(position).get("voice")) == 1) {
                holder.trtc_item_volume.setImageDrawable(activity.getResources().getDrawable(R.drawable.trtc_mic_onine));
                holder.volume_max.setVisibility(View.VISIBLE);
            } else {
                holder.trtc_item_volume.setImageDrawable(activity.getResources().getDrawable(R.drawable.trtc_mic_offline));
                holder.volume_max.setProgress(0);
                holder.volume_max.setVisibility(View.GONE);
            }
            // A teacher row shows only the marker image; student rows show their like count from
            // "zan", and the board icon only when "board" is 1.
            if (ObjectHelper.getObjectToInt(list.get(position).get("isteacher")) == 1) {
                holder.trtc_item_sanjiao.setVisibility(View.VISIBLE);
                holder.trtc_item_zan.setVisibility(View.GONE);
                holder.trtc_item_zan_img.setVisibility(View.GONE);
                holder.trtc_item_board_img.setVisibility(View.GONE);
            } else {
                holder.trtc_item_sanjiao.setVisibility(View.GONE);
                holder.trtc_item_zan_img.setVisibility(View.VISIBLE);
                holder.trtc_item_zan.setVisibility(View.VISIBLE);
                // Appending an empty string passes text to setText; an int argument would be taken
                // as a string resource id.
                holder.trtc_item_zan.setText(ObjectHelper.getObjectToInt(list.get(position).get("zan")) + "");
                if (ObjectHelper.getObjectToInt(list.get(position).get("board")) == 1) {
                    holder.trtc_item_board_img.setVisibility(View.VISIBLE);
                } else {
                    holder.trtc_item_board_img.setVisibility(View.GONE);
                }
            }
        } else if (LivePlayActivity.islive == 0 ) {
            holder.trtc_item_layout.setVisibility(View.GONE);
            holder.trtc_item_zan.setVisibility(View.GONE);
            holder.trtc_item_zan_img.setVisibility(View.GONE);
            holder.trtc_item_yugao_layout.setVisibility(View.VISIBLE);
            holder.trtc_item_volume.setImageDrawable(activity.getResources().getDrawable(R.drawable.trtc_mic_hui));
            if (ObjectHelper.getObjectToString(list.get(position).get("hash_id")).equals(LivePlayActivity.teacherHashId)) {
                holder.trtc_item_yugao_text.setText("老师上课准备中");
            } else {
                holder.trtc_item_yugao_text.setText("准备就绪，准备开课");
            }
        }
    }

    /**
     * 获取item的个数，要根据自己数据集的大小来返回数值
     * @return 返回数据集大小
     */
    @Override
    public int getItemCount() {
        // Counts list, not stringTrtcList; setStringTrtcList uses this count as the append
        // position in the static lists.
        return list.size();
    }

    /**
     * Updates the stored map of the user whose "hash_id" matches lastMap through JsonDataUtil,
     * then refreshes only the attached holder at that index; there is no notify call, so rows that
     * aren't attached get no view update here.
     */
    public void setTrtcNickName(Map<String, Object> lastMap) {
        String hashId = ObjectHelper.getObjectToString(lastMap.get("hash_id"));
        if (!CommonHelper.isAcitivityDestroy(activity) && LivePlayActivity.stringTrtcList != null && LivePlayActivity.stringTrtcList.size() > 0) {
            // The loop has no break, so every row with this hash id is updated.
            for (int i = 0; i <= LivePlayActivity.stringTrtcList.size() -1; i++) {
                if (LivePlayActivity.stringTrtcList.get(i).get("hash_id").toString().equals(hashId) ) {
                    //获取数组json并更新
                    JsonDataUtil jsonDataUtil = new JsonDataUtil();
                    jsonDataUtil.resetItemStringTrtcList(LivePlayActivity.stringTrtcList.get(i), ObjectHelper.getObjectToString(lastMap.get("nickname")), ObjectHelper.getObjectToString(lastMap.get("imgurl")), ObjectHelper.getObjectToString(lastMap.get("zan")), ObjectHelper.getObjectToString(lastMap.get("platform")));
                    //刷新昵称
                    TrtcViewHolder trtcViewHolder = getTrtcViewHolder(i);
                    if (trtcViewHolder != null) {
                        String nickname = ObjectHelper.getObjectToString(lastMap.get("nickname"));
                        if (nickname.length() > 3) {
                            nickname = nickname.substring(0,3) + "…";
                        }
                        trtcViewHolder.trtc_item_nickname.setText(nickname);
                        // Before class (islive 0) the like counter is hidden; otherwise it is
                        // shown and set for everyone except the teacher, whose counter is left
                        // unchanged.
                        if (LivePlayActivity.islive == 0 ) {
                            trtcViewHolder.trtc_item_zan.setVisibility(View.GONE);
                            trtcViewHolder.trtc_item_zan_img.setVisibility(View.GONE);
                        } else if (!hashId.equals(LivePlayActivity.teacherHashId)) {
                            trtcViewHolder.trtc_item_zan.setVisibility(View.VISIBLE);
                            trtcViewHolder.trtc_item_zan_img.setVisibility(View.VISIBLE);
                            trtcViewHolder.trtc_item_zan.setText(ObjectHelper.getObjectToInt(lastMap.get("zan")) + "");
                        }
                    }
                }
            }
        }
    }

    //添加用户：isteacher为1时插入到最前，否则加到最后
    public void setStringTrtcList (Map<String, Object> lastMap, String hashId, int isteacher) {
        // The lock keeps the paired inserts into stringTrtcList and oldkey_trtc together relative
        // to other blocks locking the activity.
        synchronized (activity) {
            // A null oldkey_trtc or an already-known hash id ends here without inserting, so
            // duplicates are ignored; a known id that is not at index 0 and whose stored nickname
            // is empty only gets its name filled in.
            if (LivePlayActivity.oldkey_trtc == null || LivePlayActivity.oldkey_trtc.contains(hashId)) {
                if (LivePlayActivity.oldkey_trtc != null && LivePlayActivity.oldkey_trtc.indexOf(hashId) > 0 && ObjectHelper.getObjectToString(LivePlayActivity.stringTrtcList.get(LivePlayActivity.oldkey_trtc.indexOf(hashId)).get("nickname")).length() == 0) {
                    //设置昵称
                    setTrtcNickName(lastMap);
                }
                return;
            }

            // isteacher 1 inserts at the front. Any other value appends at the adapter's current item
            // count.
            int hashPos = 0;
            if (isteacher != 1) {
                //从最后加
                hashPos = getItemCount();
            }

            //添加数组
            JsonDataUtil jsonDataUtil = new JsonDataUtil();
            // hashPos comes from getItemCount, i.e. list's size, but the insert goes into
            // stringTrtcList and oldkey_trtc; add throws IndexOutOfBoundsException when the index
            // exceeds a list's size, so all three must stay the same length.
            LivePlayActivity.stringTrtcList.add(hashPos, jsonDataUtil.getStringTrtcList(lastMap, hashId));

            // oldkey_trtc gets the id at the same index, which lets indexOf(hashId) locate the row
            // map, as in the nickname check above and in unInitTrtc.
            LivePlayActivity.oldkey_trtc.add(hashPos, hashId);
            //刷新单个数组更新
            this.notifyItemInserted(hashPos);
            this.notifyItemChanged(hashPos);
        }
    }

    /**
     * Removes the first row whose "hash_id" matches from both static lists, collapses the big view
     * if it was showing this user or their "screen" stream, blanks the attached holder and
     * notifies the removal.
     */
    public void delStringTrtcList(String hashId) {
        synchronized (activity) {
            if (CommonHelper.isAcitivityDestroy(activity) || LivePlayActivity.stringTrtcList == null || LivePlayActivity.stringTrtcList.size() <= 0) return;

            for (int i = 0; i <= LivePlayActivity.stringTrtcList.size() -1; i++) {
                if (hashId.equals(ObjectHelper.getObjectToString(LivePlayActivity.stringTrtcList.get(i).get("hash_id")))) {
                    //删除
                    LivePlayActivity.oldkey_trtc.remove(hashId);
                    LivePlayActivity.stringTrtcList.remove(i);

                    //如果是主屏幕，清空
                    if (activity.findViewById(R.id.trtc_big_view_layout).getVisibility() == View.VISIBLE && (((TXCloudVideoView) activity.findViewById(R.id.trtc_big_view)).getUserId().equals(hashId) || ((TXCloudVideoView) activity.findViewById(R.id.trtc_big_view)).getUserId().equals(hashId + "screen"))) {
                        // Clearing "max" stops SetStream from routing this id to the big view
                        // again.
                        LivePlayActivity.onoffRoom.put("max", "");
                        activity.findViewById(R.id.trtc_big_view_layout).setVisibility(View.GONE);
                    }
                    // Blanking the holder before notifyItemRemoved means the view carries no name,
                    // like count, level, mic state or spinner from this user if it is reused.
                    View itemView = trtc_recyclerview.getChildAt(i);
                    if (itemView != null) {
                        TrtcViewHolder trtcViewHolder = (TrtcViewHolder) trtc_recyclerview.getChildViewHolder(itemView);
                        if (trtcViewHolder != null) {
                            trtcViewHolder.volume_max.setVisibility(View.GONE);
                            trtcViewHolder.volume_max.setProgress(0);
                            trtcViewHolder.trtc_item_nickname.setText("");
                            trtcViewHolder.trtc_item_zan.setText("");
                            trtcViewHolder.trtc_item_volume.setImageDrawable(activity.getResources().getDrawable(R.drawable.trtc_mic_offline));
                            trtcViewHolder.trtc_item_loading.setVisibility(View.GONE);
                        }
                    }
                    notifyItemRemoved(i);
                    // break ends at the first match; continuing would also skip the element that
                    // remove shifted into index i.
                    break;
                }
            }
        }
    }

    //当Activity重新开始运行时执行
    public void activityOnRestart() {
        // When the local user is in the room their camera preview is stopped first, so the rebind
        // below can start it again into the row view.
        if (CommonHelper.isAcitivityDestroy(activity)) return;
        if (LivePlayActivity.oldkey_trtc != null && LivePlayActivity.oldkey_trtc.size() > 0 && LivePlayActivity.oldkey_trtc.contains(LivePlayActivity.userHashId)) {
            if (LivePlayActivity.mTrtcCloud != null) {
                LivePlayActivity.mTrtcCloud.stopLocalPreview();
            }
        }

        if (CommonHelper.isAcitivityDestroy(activity)) return;
        if (LivePlayActivity.stringTrtcList == null || LivePlayActivity.stringTrtcList.size() <= 0) return;
        // Streams are rebound only when the cloud object exists; notifyDataSetChanged rebuilds the
        // rows and the posted Runnable runs after that layout, so SetStream can find holders for
        // attached rows.
        if (LivePlayActivity.mTrtcCloud != null) {

            notifyDataSetChanged();

            activity.findViewById(R.id.trtc_recyclerview).post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i <= LivePlayActivity.stringTrtcList.size() -1; i++) {
                        // Each stored id goes through SetStream (big view, own preview or a remote
                        // row); on the local user's row, voice 1 starts and voice 0 stops the
                        // microphone, and any other value leaves it as is.
                        String keyString = ObjectHelper.getObjectToString(LivePlayActivity.stringTrtcList.get(i).get("hash_id"));
                        SetStream(keyString);
                        if (keyString.equals(LivePlayActivity.userHashId) && ObjectHelper.getObjectToInt(LivePlayActivity.stringTrtcList.get(i).get("voice")) == 1) {
                            LivePlayActivity.mTrtcCloud.startLocalAudio();
                        } else if (keyString.equals(LivePlayActivity.userHashId) && ObjectHelper.getObjectToInt(LivePlayActivity.stringTrtcList.get(i).get("voice")) == 0) {
                            LivePlayActivity.mTrtcCloud.stopLocalAudio();
                        }
                    }
                    //老师个人关闭loading
                    closeTrtcLoading(LivePlayActivity.teacherHashId);
                    //主屏幕关闭loading
                    activity.findViewById(R.id.trtc_big_view_loading).setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Returns the holder of the i-th attached child, or null when fewer children are attached; i
     * is a data index, so the right row comes back only while attached children line up with list
     * order from index 0.
     */
    private TrtcViewHolder getTrtcViewHolder(int i) {
        View itemView = trtc_recyclerview.getChildAt(i);
        if (itemView != null) {
            if (trtc_recyclerview.getChildViewHolder(itemView) != null) {
                return (TrtcViewHolder) trtc_recyclerview.getChildViewHolder(itemView);
            }
        }
        return null;
    }

    //切换大小屏幕
    public void roomtype (String bighash_id) {
        if (CommonHelper.isAcitivityDestroy(activity)) return;
        if (bighash_id.length() <= 0 || LivePlayActivity.mTrtcCloud == null) return;
        //查找主窗口所在的小窗口
        if (activity.findViewById(R.id.trtc_big_view_layout).getVisibility() != View.VISIBLE) return;
        String bigview_string = ((TXCloudVideoView) activity.findViewById(R.id.trtc_big_view)).getUserId();
        if (bigview_string.equals(bighash_id)) return;
        // For the local user, stopping then starting local video moves the preview from the big
        // view back to their row; a remote user is stopped and rebound to their row by
        // pushRemoteBoard.
        if (bigview_string.equals(LivePlayActivity.userHashId)) {
            startLocalVideo(false);
            startLocalVideo(true);
        } else {
            //停止当前用户
            LivePlayActivity.mTrtcCloud.stopRemoteView(bigview_string);
            //开始拉流
            pushRemoteBoard(bigview_string);
        }
    }

    //把myhash的画面放到大屏幕，原大屏幕用户回到小窗口
    public void maxView (String myhash) {
        if (CommonHelper.isAcitivityDestroy(activity)) return;
        if (myhash.length() <= 0 || LivePlayActivity.mTrtcCloud == null) return;
        if (activity.findViewById(R.id.trtc_big_view_layout).getVisibility() == View.VISIBLE) {
            String bigview_string = ((TXCloudVideoView) activity.findViewById(R.id.trtc_big_view)).getUserId();
            // Returns early only when myhash is already the big view's id and getHWVideoView is
            // non-null; with the same id but a null view, execution falls through and binds it
            // again.
            if (bigview_string.equals(myhash) && ((TXCloudVideoView) activity.findViewById(R.id.trtc_big_view)).getHWVideoView() != null) return;
            if (bigview_string.equals(myhash) == false) {
                if (bigview_string.equals(LivePlayActivity.userHashId)) {
                    startLocalVideo(false);
                    startLocalVideo(true);
                } else {
                    //停止当前用户
                    LivePlayActivity.mTrtcCloud.stopRemoteView(bigview_string);
                    //开始拉流
                    pushRemoteBoard(bigview_string);
                }
            }
        }

        // The current output of myhash is stopped before resetBigStreamView starts the same stream
        // on the big view.
        if (myhash.equals(LivePlayActivity.userHashId)) {
            LivePlayActivity.mTrtcCloud.stopLocalPreview();
        } else {
            LivePlayActivity.mTrtcCloud.stopRemoteView(myhash);
        }

        resetBigStreamView(myhash);
    }

    //把myhash的画面放回小窗口
    public void mixView(String myhash) {
        // Unlike maxView it leaves the big view layout and its user id untouched and only rebinds
        // myhash to its row.
        if (CommonHelper.isAcitivityDestroy(activity)) return;
        if (myhash.length() <= 0 || LivePlayActivity.mTrtcCloud == null) return;
        if (myhash.equals(LivePlayActivity.userHashId)) {
            startLocalVideo(false);
            startLocalVideo(true);
        } else {
            LivePlayActivity.mTrtcCloud.stopRemoteView(myhash);
            //开始拉流均匀小窗口
            pushRemoteBoard(myhash);
        }
    }

    /**
     * 拉流
     */
    public void pushStream(String keyString) {
        // roomtype 1 shows the big view and 2 hides it; any other value leaves its visibility
        // unchanged.
        if (ObjectHelper.getObjectToInt(LivePlayActivity.onoffRoom.get("roomtype")) == 1 ) {
            activity.findViewById(R.id.trtc_big_view_layout).setVisibility(View.VISIBLE);
        } else if (ObjectHelper.getObjectToInt(LivePlayActivity.onoffRoom.get("roomtype")) == 2 ) {
            //关闭大屏幕
            activity.findViewById(R.id.trtc_big_view_layout).setVisibility(View.GONE);
        }

        // The teacher's id with "screen" appended is a separate stream that goes straight to the
        // big view; every other id goes through SetStream.
        if ((LivePlayActivity.teacherHashId + "screen").equals(keyString)) {
            resetBigStreamView(keyString);
        } else {
            SetStream(keyString);
        }
    }

    /**
     * 拉流实现
     */
    private void SetStream (String keyString) {
        // The id stored under "max" goes to the big view, the local user's id to a preview in
        // their own row, and any other id to its row as a remote view.
        if (ObjectHelper.getObjectToString(LivePlayActivity.onoffRoom.get("max")).equals(keyString)) {
            resetBigStreamView(keyString);
        } else if (keyString.equals(LivePlayActivity.userHashId)) {
            startLocalVideo(true);
        } else {
            pushRemoteBoard(keyString);
        }
    }

    /**
     * Runs after layout through startLocalVideo(true); finds the local user's row and starts the
     * preview into its view with fill mode 0 unless that view's getUserId already equals
     * userHashId. The scan returns at the first matching row whether or not a holder was found.
     */
    private void pushRemoteLocal(){
        if (CommonHelper.isAcitivityDestroy(activity)) return;
        if (LivePlayActivity.stringTrtcList == null || LivePlayActivity.stringTrtcList.size() <= 0) return;

        if (LivePlayActivity.mTrtcCloud == null) return;

        for (int i = 0; i <= LivePlayActivity.stringTrtcList.size() -1 ; i++) {
            if (ObjectHelper.getObjectToString(LivePlayActivity.stringTrtcList.get(i).get("hash_id")).equals(LivePlayActivity.userHashId)) {
                View itemView = trtc_recyclerview.getChildAt(i);
                if (itemView != null) {
                    TrtcViewHolder trtcViewHolder = (TrtcViewHolder) trtc_recyclerview.getChildViewHolder(itemView);
                    if (trtcViewHolder != null) {
                        if (trtcViewHolder.mTrtcRootView.getUserId().equals(LivePlayActivity.userHashId) == false) {
                            //预览本地画面（填充）
                            LivePlayActivity.mTrtcCloud.setLocalViewFillMode(0);
                            //启动本地预览，绑定自己的小窗口 view
                            LivePlayActivity.mTrtcCloud.startLocalPreview(true, trtcViewHolder.mTrtcRootView);
                        }
                    }
                }
                return ;
            }
        }
    }

    /**
     * Binds a remote user's stream to their row after the next layout, under the activity lock;
     * the teacher's row also shows its loading spinner, which closeTrtcLoading hides.
     */
    public void pushRemoteBoard (final String hash_id) {
        trtc_recyclerview.post(new Runnable() {
            @Override
            public void run() {
                synchronized (activity) {

                    if (CommonHelper.isAcitivityDestroy(activity)) return;
                    if (LivePlayActivity.stringTrtcList == null || LivePlayActivity.stringTrtcList.size() <= 0) return;

                    if (LivePlayActivity.mTrtcCloud == null) return;

                    for (int i = 0; i <= LivePlayActivity.stringTrtcList.size() -1 ; i++) {
                        if (ObjectHelper.getObjectToString(LivePlayActivity.stringTrtcList.get(i).get("hash_id")).equals(hash_id)) {
                            View itemView = trtc_recyclerview.getChildAt(i);
                            if (itemView != null) {
                                TrtcViewHolder trtcViewHolder = (TrtcViewHolder) trtc_recyclerview.getChildViewHolder(itemView);
                                if (trtcViewHolder != null) {
                                    //设置远程画面填充模式（填充）
                                    LivePlayActivity.mTrtcCloud.setRemoteViewFillMode(hash_id, 0);
                                    //启动远程画面的解码和显示逻辑
                                    LivePlayActivity.mTrtcCloud.startRemoteView(hash_id, trtcViewHolder.mTrtcRootView);

                                    if (hash_id.equals(LivePlayActivity.teacherHashId)) {
                                        trtcViewHolder.trtc_item_loading.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                            // Returns at the first matching row even when its view isn't attached,
                            // so nothing is bound for an off-screen row.
                            return ;
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows the big view and records hash_id as its user id before checking the cloud object, so
     * the id is set even when no stream can start; maxView, roomtype and delStringTrtcList read
     * that id to know who is in the big view.
     */
    public void resetBigStreamView (String hash_id) {
        synchronized (activity) {
            //显示大屏幕屏幕
            activity.findViewById(R.id.trtc_big_view_layout).setVisibility(View.VISIBLE);

            // The teacher's big-view spinner is only made visible here; activityOnRestart hides
            // it.
            if (hash_id.equals(LivePlayActivity.teacherHashId)) {
                activity.findViewById(R.id.trtc_big_view_loading).setVisibility(View.VISIBLE);
            }

            //设置id
            ((TXCloudVideoView) activity.findViewById(R.id.trtc_big_view)).setUserId(hash_id);

            if (LivePlayActivity.mTrtcCloud == null) return;
            //显示视频画面

            if (hash_id.equals(LivePlayActivity.userHashId)) {
                //预览本地画面（适应）
                LivePlayActivity.mTrtcCloud.setLocalViewFillMode(1);
                //启动本地预览，绑定大屏幕 view
                LivePlayActivity.mTrtcCloud.startLocalPreview(true, activity.findViewById(R.id.trtc_big_view));
            } else {
                //设置远程画面填充模式（适应）
                LivePlayActivity.mTrtcCloud.setRemoteViewFillMode(hash_id, 1);
                LivePlayActivity.mTrtcCloud.startRemoteView(hash_id, activity.findViewById(R.id.trtc_big_view));
            }
        }
    }


    //连接初始化摄像头
    public void initTrtc() {
        // Does nothing until the cloud object exists; otherwise schedules the local preview into
        // the user's row.
        if (LivePlayActivity.mTrtcCloud != null) {
            startLocalVideo(true);
        }
    }

    /**
     * Reads the local user's "plat" and "voice" from the row at their oldkey_trtc index; indexOf >
     * 0 means found and not at index 0, so an absent user or one in the front slot keeps both at 0
     * and nothing is stopped. Only plat 1 stops the preview, and then voice 1 also stops the
     * microphone.
     */
    public void unInitTrtc() {
        if (CommonHelper.isAcitivityDestroy(activity)) return;
        if (LivePlayActivity.mTrtcCloud == null) return;
        int mVideoPlatform = 0;
        if (LivePlayActivity.oldkey_trtc != null && LivePlayActivity.oldkey_trtc.indexOf(LivePlayActivity.userHashId) > 0) {
            // Indexing stringTrtcList with the position taken from oldkey_trtc relies on the two
            // lists holding ids in the same order.
            mVideoPlatform =ObjectHelper.getObjectToInt(ObjectHelper.getObjectToMap(LivePlayActivity.stringTrtcList.get(LivePlayActivity.oldkey_trtc.indexOf(LivePlayActivity.userHashId))).get("plat"));
        }

        if(mVideoPlatform == 1) {
            //关闭上麦摄像头
            LivePlayActivity.mTrtcCloud.stopLocalPreview();

            //设置个人麦克风
            int mAudioPlatform = 0;
            if (LivePlayActivity.oldkey_trtc != null && LivePlayActivity.oldkey_trtc.indexOf(LivePlayActivity.userHashId) > 0) {
                mAudioPlatform =ObjectHelper.getObjectToInt(ObjectHelper.getObjectToMap(LivePlayActivity.stringTrtcList.get(LivePlayActivity.oldkey_trtc.indexOf(LivePlayActivity.userHashId))).get("voice"));
            }
            if (mAudioPlatform == 1) {
                LivePlayActivity.mTrtcCloud.stopLocalAudio();
            }
        }
    }

    //开启关闭摄像头
    public void startLocalVideo (boolean onoff) {
        if (CommonHelper.isAcitivityDestroy(activity)) return;
        if (LivePlayActivity.mTrtcCloud == null) return;
        if (onoff) {
            trtc_recyclerview.post(new Runnable() {
                @Override
                public void run() {
                    pushRemoteLocal();
                }
            });
        } else {
            //关闭摄像头
            LivePlayActivity.mTrtcCloud.stopLocalPreview();
        }
    }

    //关闭loading
    public void closeTrtcLoading(String hash_id) {
        // Hides the loading spinner on every attached row whose id matches; the loop has no break.
        trtc_recyclerview.post(new Runnable() {
            @Override
            public void run() {
                if (CommonHelper.isAcitivityDestroy(activity)) return;
                if (LivePlayActivity.stringTrtcList == null || LivePlayActivity.stringTrtcList.size() <= 0) return;
                for (int i = 0; i <= LivePlayActivity.stringTrtcList.size() -1; i++) {
                    String hashid = ObjectHelper.getObjectToString(LivePlayActivity.stringTrtcList.get(i).get("hash_id"));
                    if ( hashid.equals(hash_id)) {
                        View itemView = trtc_recyclerview.getChildAt(i);
                        if (itemView != null) {
                            TrtcViewHolder trtcViewHolder = (TrtcViewHolder) trtc_recyclerview.getChildViewHolder(itemView);
                            if (trtcViewHolder != null) {
                                //不显示
                                trtcViewHolder.trtc_item_loading.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The new thread only posts to the RecyclerView, so level updates run on the UI thread. Each
     * reported user whose row has voice 1 gets a level 0–12: 0 maps to 0, 1–8 to 1, 9–17 to 2,
     * then up one step about every 8 points, above 88 to 12; e.g. 30 falls in 26–32 and gives 4.
     * Negative values match no branch and leave the bar unchanged.
     */
    public void setVolume(final ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes) {
        Thread resetvolumeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                trtc_recyclerview.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int j = 0; j <= userVolumes.size() -1; j++) {

                            // The check is the same for every entry, so continue on a destroyed
                            // activity or empty list skips all of them.
                            if (CommonHelper.isAcitivityDestroy(activity)) continue;
                            if (LivePlayActivity.stringTrtcList == null || LivePlayActivity.stringTrtcList.size() <= 0) continue;

                            for (int i = 0; i <= LivePlayActivity.stringTrtcList.size() -1; i++) {
                                if (userVolumes.get(j).userId.equals(ObjectHelper.getObjectToString(LivePlayActivity.stringTrtcList.get(i).get("hash_id"))) && ObjectHelper.getObjectToInt(LivePlayActivity.stringTrtcList.get(i).get("voice")) == 1) {
                                    TrtcViewHolder trtcViewHolder = getTrtcViewHolder(i);
                                    if (trtcViewHolder != null) {
                                        int volume = userVolumes.get(j).volume;
                                        if (volume == 0) {
                                            trtcViewHolder.volume_max.setProgress(0);
                                        } else if (volume > 0 && volume <= 8) {
                                            trtcViewHolder.volume_max.setProgress(1);
                                        } else if (volume > 8 && volume <= 17) {
                                            trtcViewHolder.volume_max.setProgress(2);
                                        } else if (volume > 17 && volume <= 25) {
                                            trtcViewHolder.volume_max.setProgress(3);
                                        } else if (volume > 25 && volume <= 32) {
                                            trtcViewHolder.volume_max.setProgress(4);
                                        } else if (volume > 32 && volume <= 40) {
                                            trtcViewHolder.volume_max.setProgress(5);
                                        } else if (volume > 40 && volume <= 48) {
                                            trtcViewHolder.volume_max.setProgress(6);
                                        } else if (volume > 48 && volume <= 56) {
                                            trtcViewHolder.volume_max.setProgress(7);
                                        } else if (volume > 56 && volume <= 64) {
                                            trtcViewHolder.volume_max.setProgress(8);
                                        } else if (volume > 64 && volume <= 72) {
                                            trtcViewHolder.volume_max.setProgress(9);
                                        } else if (volume > 72 && volume <= 80) {
                                            trtcViewHolder.volume_max.setProgress(10);
                                        } else if (volume > 80 && volume <= 88) {
                                            trtcViewHolder.volume_max.setProgress(11);
                                        } else if (volume > 88) {
                                            trtcViewHolder.volume_max.setProgress(12);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
        });
        resetvolumeThread.start();
    }

    /**
     * Runs on a new thread holding the activity lock while scanning the list; a local report with
     * an empty userId is credited to the local user.
     */
    public void onNetworkQuality(final TRTCCloudDef.TRTCQuality localQuality, final ArrayList<TRTCCloudDef.TRTCQuality> remoteQualities) {
        Thread netQualityThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 在工作线程读共享列表：与界面线程上的增删（setStringTrtcList、delStringTrtcList）用同一把锁
                synchronized (activity) {
                    String hashid = (localQuality.userId.length() > 0) ? localQuality.userId : LivePlayActivity.userHashId;
                    setNetworkQuality(hashid, localQuality.quality);

                    //远端网络质量回调
                    for (int i = 0; i <= remoteQualities.size() -1; i++) {
                        setNetworkQuality(remoteQualities.get(i).userId, remoteQualities.get(i).quality);
                    }
                }
            }
        });
        netQualityThread.start();
    }

    /**
     * Maps quality to one of three icons: 1–2 to wifi_1, 3–4 to wifi_2, and 0, 5, 6 or any
     * unlisted value to wifi_3 since type starts at 3; e.g. quality 4 gives type 2 and wifi_2.
     */
    private void setNetworkQuality(String hashid, int quality) {
        int type = 3;
        //网络质量 [quality: 0：未定义网络质量。 1：当前网络非常好。 2：当前网络比较好。 3：当前网络一般。 4：当前网络较差。 5：当前网络非常差。 6：当前网络断开]
        switch (quality) {
            case 0:
            case 5:
            case 6:
                type = 3;
                break;
            case 1:
            case 2:
                type = 1;
                break;
            case 3:
            case 4:
                type = 2;
                break;
        }

        if (CommonHelper.isAcitivityDestroy(activity)) return;
        if (LivePlayActivity.stringTrtcList == null || LivePlayActivity.stringTrtcList.size() <= 0) return;
        // No break: each row with this id posts its own UI update.
        for (int i = 0; i <= LivePlayActivity.stringTrtcList.size() -1; i++) {
            if (hashid.equals(ObjectHelper.getObjectToString(LivePlayActivity.stringTrtcList.get(i).get("hash_id")))) {
                // Copies into effectively final locals because the anonymous Runnable can't
                // capture the changing loop variable i.
                int temp_j = i;
                int temp_type = type;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 排到界面线程时列表可能已增删：该行已不是这个用户就不更新
                        if (LivePlayActivity.stringTrtcList == null || temp_j >= LivePlayActivity.stringTrtcList.size() || !hashid.equals(ObjectHelper.getObjectToString(LivePlayActivity.stringTrtcList.get(temp_j).get("hash_id")))) return;
                        TrtcViewHolder trtcViewHolder = getTrtcViewHolder(temp_j);
                        if (trtcViewHolder == null) return;
                        switch (temp_type) {
                            case 1:
                                trtcViewHolder.trtc_wifi_image.setImageResource(R.drawable.wifi_1);
                                break;
                            case 2:
                                trtcViewHolder.trtc_wifi_image.setImageResource(R.drawable.wifi_2);
                                break;
                            case 3:
                                trtcViewHolder.trtc_wifi_image.setImageResource(R.drawable.wifi_3);
                                break;
                            default:
                                break;
                        }
                    }
                });

            }
        }
    }

    /**
     * Matches the row by comparing hashId against list but writes into stringTrtcList at the same
     * index, with the loop bounded by stringTrtcList's size; keystring picks the single field
     * copied from lastMap, and unknown keys change nothing.
     */
    public void resetTrtcPermission (Map<String, Object> lastMap, String hashId, String keystring) {
        if (CommonHelper.isAcitivityDestroy(activity)) return;
        if (LivePlayActivity.stringTrtcList != null && LivePlayActivity.stringTrtcList.size() > 0) {
            for (int i = 0; i <= LivePlayActivity.stringTrtcList.size() -1; i++) {
                if (hashId.equals(ObjectHelper.getObjectToString(list.get(i).get("hash_id")))) {
                    //重新设置权限
                    switch (keystring) {
                        // voice always updates the stored map, but the mic icon and level bar
                        // change only during class (islive 1), as in onBindViewHolder.
                        case "voice":
                            LivePlayActivity.stringTrtcList.get(i).put("voice", lastMap.get("voice"));
                            if (LivePlayActivity.islive == 1 ) {
                                TrtcViewHolder trtcViewHolder = getTrtcViewHolder(i);
                                if (trtcViewHolder != null) {
                                    if (ObjectHelper.getObjectToInt(lastMap.get("voice")) == 1) {
                                        trtcViewHolder.trtc_item_volume.setImageDrawable(activity.getResources().getDrawable(R.drawable.trtc_mic_onine));
                                        trtcViewHolder.volume_max.setVisibility(View.VISIBLE);
                                    } else {
                                        trtcViewHolder.volume_max.setProgress(0);
                                        trtcViewHolder.volume_max.setVisibility(View.GONE);

                                        trtcViewHolder.trtc_item_volume.setImageDrawable(activity.getResources().getDrawable(R.drawable.trtc_mic_offline));
                                    }
                                }
                            }
                            break;
                        // board updates its icon whatever islive is, unlike voice; plat is stored
                        // without any view change and is read by unInitTrtc.
                        case "board":
                            LivePlayActivity.stringTrtcList.get(i).put("board", lastMap.get("board"));
                            TrtcViewHolder trtcViewHolder = getTrtcViewHolder(i);
                            if (trtcViewHolder != null) {
                                if (ObjectHelper.getObjectToInt(lastMap.get("board")) == 1) {
                                    trtcViewHolder.trtc_item_board_img.setVisibility(View.VISIBLE);
                                } else {
                                    trtcViewHolder.trtc_item_board_img.setVisibility(View.GONE);
                                }
                            }
                            break;
                        case "plat":
                            LivePlayActivity.stringTrtcList.get(i).put("plat", lastMap.get("plat"));
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * type "zan" sets the given count on rows matching hashId; "platzan" adds 1 to each row's
     * stored "zan" and ignores hashId and zan; other types do nothing. The loop starts at 1, so
     * index 0, where setStringTrtcList puts a teacher, is not changed; e.g. with three rows
     * "platzan" touches indexes 1 and 2.
     */
    public void resetZan (String hashId, int zan, String type) {
        if (CommonHelper.isAcitivityDestroy(activity)) return;

        if (LivePlayActivity.stringTrtcList != null && LivePlayActivity.stringTrtcList.size() > 0) {
            for (int i = 1; i <= LivePlayActivity.stringTrtcList.size() -1; i++) {
                if (type.equals("zan")) {
                    if (ObjectHelper.getObjectToString(LivePlayActivity.stringTrtcList.get(i).get("hash_id")).equals(hashId) ) {
                        setZan(i, zan);
                    }
                } else if (type.equals("platzan")) {
                    setZan(i, ObjectHelper.getObjectToInt(ObjectHelper.getObjectToMap(LivePlayActivity.stringTrtcList.get(i)).get("zan")) + 1);
                }
            }
        }
    }

    /**
     * Writes the count to the stored map and, when the row is attached, to its counter;
     * String.valueOf keeps setText from taking the int as a resource id.
     */
    private void setZan(int i, int zan) {
        LivePlayActivity.stringTrtcList.get(i).put("zan", zan );
        TrtcViewHolder trtcViewHolder = getTrtcViewHolder(i);
        if (trtcViewHolder != null) {
            trtcViewHolder.trtc_item_zan.setText(String.valueOf( zan ));
        }
    }

    /**
     * Builds a one-entry map from hash_id to a nested map holding only "isteacher"; e.g. ("u1", 1)
     * gives {u1={isteacher=1}}.
     */
    public Map<String, Object> getMapUser(String hash_id, int isteacher ) {
        Map<String, Object> keyMap = new HashMap<>();
        Map<String, Object> otherMap = new HashMap<>();
        otherMap.put("isteacher", isteacher );
        keyMap.put(hash_id, otherMap);
        return keyMap;
    }

    //自定义的ViewHolder，持有每个Item的的所有界面元素
    public class TrtcViewHolder extends RecyclerView.ViewHolder{

        /**
         * The surface a row's stream is bound to; pushRemoteLocal compares its user id to decide
         * whether to start the preview.
         */
        TXCloudVideoView mTrtcRootView;
        TextView trtc_item_nickname;
        public TextView trtc_item_zan;
        RelativeLayout trtc_item_layout;
        ImageView trtc_item_zan_img;
        public ProgressBar trtc_item_loading;

        ImageView trtc_item_volume;
        /**
         * Level bar set to 0–12 by setVolume and hidden while the mic is off.
         */
        VolumeRatingBar volume_max;
        ImageView trtc_item_sanjiao;
        ImageView trtc_item_board_img;
        RelativeLayout trtc_item_yugao_layout;
        TextView trtc_item_yugao_text;
        /**
         * Set by setNetworkQuality to wifi_1, wifi_2 or wifi_3.
         */
        ImageView trtc_wifi_image;

        /**
         * Looks up each child view once so binding and the update methods can set them without
         * repeated findViewById calls.
         */
        public TrtcViewHolder(View view) {
            super(view);
            mTrtcRootView = view.findViewById(R.id.trtc_root_view);
            trtc_item_nickname = view.findViewById(R.id.trtc_item_nickname);
            trtc_item_zan = view.findViewById(R.id.trtc_item_zan);
            trtc_item_layout = view.findViewById(R.id.trtc_item_layout);
            trtc_item_zan_img = view.findViewById(R.id.trtc_item_zan_img);
            trtc_item_loading = view.findViewById(R.id.trtc_item_loading);
            trtc_item_volume = view.findViewById(R.id.trtc_item_volume);
            volume_max = view.findViewById(R.id.volume_max);
            trtc_item_sanjiao = view.findViewById(R.id.trtc_item_sanjiao);
            trtc_item_board_img = view.findViewById(R.id.trtc_item_board_img);
            trtc_item_yugao_layout = view.findViewById(R.id.trtc_item_yugao_layout);
            trtc_item_yugao_text =  view.findViewById(R.id.trtc_item_yugao_text);
            trtc_wifi_image =  view.findViewById(R.id.trtc_wifi_image);
        }
    }

}
