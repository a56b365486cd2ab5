/*
 * Builds a plain list dialog from the given filter words, showing each word's name and mapping the
 * tapped row back to the same FilterWord by position. The listener is read at click time, so it
 * may be set before or after the dialog is shown. Any row tap dismisses the dialog, whether or not
 * a listener is set.
 */
package com.allefen.huoyun.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeDialogAbstract;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的广告“不喜欢”弹窗：列出广告的原因，点击一条后回调 onItemClick 并关闭。
 */
public class DislikeDialog extends TTDislikeDialogAbstract {

    private List<FilterWord> mList;
    private OnDislikeItemClick mOnDislikeItemClick;

    public DislikeDialog(Context context, List<FilterWord> list) {
        super(context);
        this.mList = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // names follows mList's order, so a row's position indexes mList directly. mList must be
        // non-null by the time the dialog is created.
        List<String> names = new ArrayList<>();
        for (FilterWord word : mList) {
            names.add(word.getName());
        }
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (mOnDislikeItemClick != null) {
                mOnDislikeItemClick.onItemClick(mList.get(position));
            }
            dismiss();
        });
        setContentView(listView);
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        this.mOnDislikeItemClick = onDislikeItemClick;
    }

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }
}
