/*
 * Shows a single-choice grid of options, each a map with "value" text and an "id", as check boxes.
 * The chosen option is tracked by id in checkPositionID and copied into either the city pair or
 * the grade pair of fields. setData must run after construction and before display: it restores
 * the pick from SPHelper under TypeEnum keys, falling back to the first item. A click writes the
 * pair chosen by parentId, then redraws every row so only the row whose id matches checkPositionID
 * stays checked. Callers read the result through the getters, and can use getTitleView and
 * getSelectRV to build a heading and a three-column grid for the options.
 */
package com.brasaro.tianshi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.helper.ObjectHelper;
import com.brasaro.tianshi.helper.SPHelper;
import com.brasaro.tianshi.utils.TypeEnum;

import java.util.ArrayList;
import java.util.Map;

public class SelectAreaGradeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<Map<String, Object>> list;
    /**
     * Picks which stored pair setData loads: 0 loads the city pair, any other value loads the
     * grade pair.
     */
    private int index = 0;

    /**
     * Holds an option id, not an adapter position. It stays 0 until setData or a click sets it, so
     * before then only an item whose id is 0 shows as checked.
     */
    int checkPositionID = 0;//渲染单选选项

    /**
     * Decides which pair a click writes: 153 writes the city fields, 154 the grade fields, and any
     * other value writes neither but still moves the check.
     */
    int parentId = 0;

    /**
     * City id and name restored by setData or picked by a click; callers read them back through
     * the getters.
     */
    int city_id_pre = 0;
    String city_name_pre = "";

    /**
     * Grade id and name, filled the same way as the city pair.
     */
    int grade_id_pre = 0;
    String grade_name_pre = "";

    public SelectAreaGradeAdapter(Context mContext, ArrayList<Map<String, Object>> list, int parentId, int index) {
        this.list = list;
        this.mContext = mContext;
        this.index = index;
        this.parentId = parentId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selectchoice_view, parent, false);
        return new SelectAreaGradeHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        SelectAreaGradeHolder selectAreaGradeHolder = (SelectAreaGradeHolder) holder;
        final String value = ObjectHelper.getObjectToString(list.get(position).get("value"));
        final int childID = ObjectHelper.getObjectToInt(list.get(position).get("id"));
        selectAreaGradeHolder.tv_selectText.setText("" + value);
        // The checked state is set on every bind because holders are recycled; a reused box would
        // otherwise keep the tick from an earlier row.
        if (childID == checkPositionID) {
            selectAreaGradeHolder.tv_selectText.setChecked(true);
        } else {
            selectAreaGradeHolder.tv_selectText.setChecked(false);
        }
        selectAreaGradeHolder.tv_selectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks up the item by the position captured at bind time, which is the same item
                // that supplied childID.
                int childId_selected = ObjectHelper.getObjectToInt(list.get(position).get("id"));
                String value_selected = ObjectHelper.getObjectToString(list.get(position).get("value"));

                if (parentId == 153) {
                    city_id_pre = childId_selected;
                    city_name_pre = value_selected;
                } else if (parentId == 154) {
                    grade_id_pre = childId_selected;
                    grade_name_pre = value_selected;
                }

                // A CheckBox toggles itself on click, so clicking the option that is already
                // chosen would untick it; this puts the tick back.
                if (!selectAreaGradeHolder.tv_selectText.isChecked()) {
                    selectAreaGradeHolder.tv_selectText.setChecked(true);
                }
                // notifyDataSetChanged rebinds all rows so the previously ticked row clears; it is
                // skipped when the same option is clicked again.
                if (childID != checkPositionID) {
                    checkPositionID = childID;
                    notifyDataSetChanged();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a grid manager gets a span lookup, and it gives each item one column.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    //根据返回值，可以决定第position个item占用1列，还是整行
                    return 1;
                }
            });
        }

    }


    public void setData() {
        // Reads item 0 unconditionally, so the list must hold at least one item before setData is
        // called.
        int child_first_id = ObjectHelper.getObjectToInt(list.get(0).get("id"));
        String child_title = ObjectHelper.getObjectToString(list.get(0).get("value"));
        if (index == 0) {
            city_id_pre = SPHelper.getInt(mContext, TypeEnum.CITY_ID);
            city_name_pre = SPHelper.getString(mContext, TypeEnum.CITY_NAME);
            // A stored id of -1 counts as nothing saved. For example, with -1 stored and a first
            // item whose id is 7, checkPositionID becomes 7 and the first row shows as ticked.
            if (city_id_pre == -1) {
                city_id_pre = child_first_id;
            }
            // An empty stored name falls back to the first item's text, independently of the id
            // fallback.
            if (TextUtils.isEmpty(city_name_pre)) {
                city_name_pre = child_title;
            }
            checkPositionID = city_id_pre;
        } else {
            grade_id_pre = SPHelper.getInt(mContext, TypeEnum.GRADE_ID);
            grade_name_pre = SPHelper.getString(mContext, TypeEnum.GRADE_NAME);
            if (grade_id_pre == -1) {
                grade_id_pre = child_first_id;
            }
            if (TextUtils.isEmpty(grade_name_pre)) {
                grade_name_pre = child_title;
            }
            checkPositionID = grade_id_pre;
        }

    }

    /**
     * Builds a heading label with 18sp dark text and 15px top and left margins, for a caller to
     * place above the grid.
     */
    public TextView getTitleView(String title) {
        LinearLayout.LayoutParams layoutParamChild = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamChild.setMargins(15, 15, 0, 0);
        TextView tv = new TextView(mContext);
        tv.setText(title);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setTextSize(18);
        tv.setLayoutParams(layoutParamChild);
        return tv;
    }

    /**
     * Builds a vertical three-column grid (not reversed), with margins in raw
     * pixels.
     */
    public RecyclerView getSelectRV() {
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParam.setMargins(30, 10, 15, 20);
        RecyclerView rv = new RecyclerView(mContext);
        rv.setLayoutParams(layoutParam);
        GridLayoutManager gm = new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);
        rv.setLayoutManager(gm);
        return rv;
    }


    /**
     * Holds the single check box that displays each option's text.
     */
    class SelectAreaGradeHolder extends RecyclerView.ViewHolder {
        CheckBox tv_selectText;

        SelectAreaGradeHolder(View itemView) {
            super(itemView);
            tv_selectText = itemView.findViewById(R.id.tv_selectText);
        }
    }

    public int getCity_id_pre() {
        return city_id_pre;
    }

    public void setCity_id_pre(int city_id_pre) {
        this.city_id_pre = city_id_pre;
    }

    public String getCity_name_pre() {
        return city_name_pre;
    }

    public void setCity_name_pre(String city_name_pre) {
        this.city_name_pre = city_name_pre;
    }

    public int getGrade_id_pre() {
        return grade_id_pre;
    }

    public void setGrade_id_pre(int grade_id_pre) {
        this.grade_id_pre = grade_id_pre;
    }

    public String getGrade_name_pre() {
        return grade_name_pre;
    }

    public void setGrade_name_pre(String grade_name_pre) {
        this.grade_name_pre = grade_name_pre;
    }
}
