/*
 * Generic RecyclerView adapter base: a subclass supplies one item layout and a convert method, and
 * this class handles inflation, item count, list edits and click routing. onCreateViewHolder
 * attaches click, touch and long-click listeners to each item view, and these share clickFlag so a
 * click that ends a long press is not reported. BaseRecyclerViewHolder gives convert a set of
 * helpers that look up a child by id, set it up and optionally pass it to a callback.
 */
package com.allefen.huoyun.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Adapter抽象类
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewAdapter.BaseRecyclerViewHolder> {

    private int mLayoutID = -1;
    private List<T> mListData = null;
    private Context mContext = null;
    private OnItemClickListener mClickListener = null;
    /**
     * Cleared by a long press so that the click that follows it is skipped. The next click or the
     * next touch-down sets it back to true.
     */
    private boolean clickFlag=true;
    /**
     * 绑定holder的限定类型
     * @param layoutID item 布局文件
     * @param context   上下文
     */
    public BaseRecyclerViewAdapter(int layoutID, Context context) {
        this.mLayoutID = layoutID;
        mContext = context;
    }

    /**
     * 带数据的构造函数
     * @param context   上下文
     */
    public BaseRecyclerViewAdapter(Context context, int layoutID, List<T> listData) {
        // Only this constructor supplies a list. Built with the other one, the adapter shows
        // nothing until setData is called, and addData or removeData would act on a null list.
        this.mLayoutID = layoutID;
        this.mListData = listData;
        this.mContext = context;
    }

    public void setData(List<T> listData) {
        mListData = listData;
        // A full refresh: every visible item is rebound.
        notifyDataSetChanged();
    }

    public void addData(int index, T data) {
        mListData.add(index, data);
        // Inserts into the shared list and then signals one insertion, so RecyclerView can animate
        // it. The index must lie between 0 and the current size.
        notifyItemInserted(index);
    }

    public void removeData(int index) {
        mListData.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * 创建ViewHolder
     * 赋予点击事件，长按的回调
     * @param parent   父视图
     * @param viewType item类型，不进行区分这里
     * @return holder实例对象
     */
    @NonNull
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflates with parent but attachToRoot false, so the layout's own size parameters are
        // kept and RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(mContext).inflate(mLayoutID, parent, false);
        final BaseRecyclerViewHolder holder = new BaseRecyclerViewHolder(itemView, mContext);
        //设置点击事件的回调
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a long press the flag is false, so this click is swallowed. Resetting it
                // afterwards means only that one click is lost.
                if(clickFlag){
                    if (mClickListener != null) {
                        // getLayoutPosition is read at click time, so the reported index follows
                        // inserts and removals made after the holder was bound.
                        mClickListener.OnItemClick(v, holder.getLayoutPosition());
                    }
                }
                clickFlag=true;
            }
        });


        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Resetting on touch-down covers a long press that produced no click, for example
                // when the finger slid off before lifting. Without it, the next real tap would be
                // skipped.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    clickFlag = true;
                }
                // Returning false leaves the event to the view, so its click and long-click
                // handling still runs.
                return false;
            }
        });

        //长按的回调
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mClickListener != null) {
                    mClickListener.OnItemLongClick(v, holder.getLayoutPosition());
                }
                // The long click returns false, so the platform still delivers a click on release.
                // Clearing the flag here is what makes that click get dropped.
                clickFlag=false;
                //这里如果返回false，则长按点击触发。同时也会触发点击事件。
                return false;
            }
        });

        return holder;
    }

    /**
     *  绑定ViewHolder
     *  通过回调，暴露出一个holder类，用户自己定义item里的操作
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, int position) {
        // Hands the subclass the item at this position, so mListData must be non-null whenever the
        // count is above zero.
        convert(holder, mListData.get(position), position);
    }

    /**
     * item条数
     * @return  返回item条数
     */
    @Override
    public int getItemCount() {
        // A null or empty list both give zero items.
        if(mListData != null && !mListData.isEmpty()){
            return mListData.size();
        }
        return 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mClickListener = listener;
    }


    /**
     *  绑定子item数据的抽象方法
     * @param holder    ViewHolder实体类
     * @param t         item数据
     * @param position  item位置
     */
    protected abstract void convert(BaseRecyclerViewHolder holder, T t, int position);


    /**
     * Adapter内部类
     *  ViewHolder
     *  用来绑定item数据
     */
    public static class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each helper below calls findViewById on this root on every call, so nothing is cached
         * between binds.
         */
        private View inflate = null;
        private Context mContext = null;
        public interface CallBack<T>{
            void run(T v);
        }

        public BaseRecyclerViewHolder(View itemView, Context context) {
            super(itemView);
            inflate = itemView;
            mContext = context;
        }

        /**
         * The id must name a TextView in the item layout. The callback, if given, runs after the
         * text is set, for extra styling or listeners.
         */
        public void setText(int id, String info, CallBack<TextView> callBack){
            TextView textView = inflate.findViewById(id);
            textView.setText(info);
            if(callBack != null){
                callBack.run(textView);
            }
        }

        public void setImageResource(int id, int resID, CallBack<ImageView> callBack){
            ImageView imageView = inflate.findViewById(id);
            imageView.setImageResource(resID);
            if (callBack != null) {
                callBack.run(imageView);
            }
        }

        public void setCheckBox(int id, boolean isCheck, CallBack<CheckBox> callBack){
            CheckBox checkBox = inflate.findViewById(id);
            checkBox.setChecked(isCheck);
            if(callBack != null){
                callBack.run(checkBox);
            }
        }

        /**
         * Unlike the text, image and checkbox helpers, the container helpers set no value and only
         * pass the found view to the callback, so a null callback makes them do nothing.
         */
        public void setImageButton(int id, CallBack<ImageButton> callBack) {
            ImageButton imageButton = inflate.findViewById(id);
            if (callBack != null) {
                callBack.run(imageButton);
            }
        }

        public void setLinearLayout(int id, CallBack<LinearLayout> callBack) {
            LinearLayout linearLayout = inflate.findViewById(id);
            if (callBack != null) {
                callBack.run(linearLayout);
            }
        }

        public void setRelativeLayout(int id, CallBack<RelativeLayout> callBack) {
            RelativeLayout relativeLayout = inflate.findViewById(id);
            if (callBack != null) {
                callBack.run(relativeLayout);
            }
        }

        public void setGridView(int id, CallBack<GridView> callBack) {
            GridView gridView = inflate.findViewById(id);
            if (callBack != null) {
                callBack.run(gridView);
            }
        }
    }

    /**
     * 点击事件接口
     */
    public interface OnItemClickListener {
        /**
         * item点击事件的回调
         * @param view 点击的item视图
         * @param postion 位置
         */
        void OnItemClick(View view, int postion);
        /**
         * item长按事件的回调
         * @param view 点击的item视图
         * @param postion 位置
         */
        void OnItemLongClick(View view, int postion);
    }
}
