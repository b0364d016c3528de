/*
 * Shows a list of picture addresses as rounded thumbnails and opens a full-screen preview on tap.
 * The constructor wraps each address in a LocalMedia marked image/jpeg. That list is both the
 * source for binding and the set handed to the preview, which starts at the tapped index. A
 * long-press listener, when set before binding, receives the holder and its bind-time position.
 */
package com.brasaro.tianshi.adapter;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.helper.ObjectHelper;
import com.brasaro.tianshi.moreimage.OnItemLongClickListener;
import com.brasaro.tianshi.utils.GlideEngine;
import com.brasaro.tianshi.utils.GlideRoundTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class MySchoolPicAndShowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mContext;
    /**
     * Filled only by changePicList from the constructor, so its order matches the addresses passed
     * in.
     */
    private List<LocalMedia> list = new ArrayList<>();

    public MySchoolPicAndShowAdapter(Activity mContext, ArrayList<String> maps) {
        this.mContext = mContext;
        changePicList(maps);
    }

    private void changePicList(ArrayList<String> maps) {
        for(int i=0;i<maps.size();i++){
            // Every entry gets the mime type image/jpeg regardless of the address, and that type
            // decides the preview branch on tap.
            LocalMedia localMedia=new LocalMedia(ObjectHelper.getObjectToString(maps.get(i)),0,1,"image/jpeg");
            list.add(localMedia);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_myschool_pic, parent, false);
        return new SchoolPicHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SchoolPicHolder schoolPicHolder = (SchoolPicHolder) holder;
        // getPath returns the address stored at construction, so an empty string there clears the
        // view instead of loading.
        String imgurl = list.get(position).getPath();
        if (!TextUtils.isEmpty(imgurl)) {
            // Same Glide options as MySchoolPicAdapter: full disk caching, fit to the view,
            // GlideRoundTransform with 10, and no animation.
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter()
                    .transform(new GlideRoundTransform(mContext, 10))
                    .dontAnimate();
            Glide.with(mContext).load(imgurl).apply(options).into(schoolPicHolder.iv_schoolPic);
        } else {
            Glide.with(mContext).clear(schoolPicHolder.iv_schoolPic);
        }
        schoolPicHolder.itemView.setOnClickListener(v -> {
            // The size guard skips the preview for an empty list. position is the bind-time index,
            // not re-read at click time.
            if (list.size() > 0) {
                LocalMedia media = list.get(position);
                String pictureType = media.getMimeType();
                int mediaType = PictureMimeType.getMimeType(pictureType);
                // With the list built by changePicList, every entry is image/jpeg and so goes to
                // the image preview in the default branch.
                switch (mediaType) {
                    case PictureConfig.TYPE_VIDEO:
                        // 预览视频
                        PictureSelector.create(mContext).themeStyle(R.style.picture_default_style).externalPictureVideo(TextUtils.isEmpty(media.getAndroidQToPath()) ? media.getPath() : media.getAndroidQToPath());
                        break;
                    case PictureConfig.TYPE_AUDIO:
                        // 预览音频
                        PictureSelector.create(mContext).externalPictureAudio(PictureMimeType.isContent(media.getPath()) ? media.getAndroidQToPath() : media.getPath());
                        break;
                    // The preview opens over the whole list, starting at the tapped entry, and
                    // draws images through GlideEngine with the default picture theme.
                    default:
                        // 预览图片
                        PictureSelector.create(mContext)
                                .themeStyle(R.style.picture_default_style) // xml设置主题
                                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                .isNotPreviewDownload(true)
                                .imageEngine(GlideEngine.createGlideEngine())
                                .openExternalPreview(position, list);
                        break;
                }
            }
        });

        // Set only when a listener exists at bind time. A listener added later reaches only rows
        // bound after it.
        if (mItemLongClickListener != null) {
            schoolPicHolder.itemView.setOnLongClickListener(v -> {
                mItemLongClickListener.onItemLongClick(schoolPicHolder, position, v);
                return true;
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public OnItemClickListener mItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    private OnItemLongClickListener mItemLongClickListener;

    public void setItemLongClickListener(OnItemLongClickListener listener) {
        this.mItemLongClickListener = listener;
    }

    class SchoolPicHolder extends RecyclerView.ViewHolder {
        ImageView iv_schoolPic;

        SchoolPicHolder(View itemView) {
            super(itemView);
            iv_schoolPic = itemView.findViewById(R.id.iv_pic);

        }
    }
}
