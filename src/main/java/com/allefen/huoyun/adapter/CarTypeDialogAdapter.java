/*
 * Builds one list row per CarTypeDialogBean, showing a title, a description and a four-column grid
 * of child tags that CarTypeChirdViewAdapter supplies. A tap on a child tag is passed to the
 * OnItemClickListener with both the row position and the tag position. Rows whose id is "4" show a
 * length field instead of the description. Edits to that field are written back into the bean's
 * des, and the latest value, capped at 20, is kept in lengthStr for getCarLength. The bean list is
 * a static field, so every instance reads and writes the same list.
 */
package com.allefen.huoyun.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.huoyun.R;
import com.allefen.huoyun.bean.CarTypeDialogBean;
import com.allefen.huoyun.util.MyItemDecoration;
import com.allefen.huoyun.util.StringUtils;
import com.allefen.huoyun.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

//汽车标签
public class CarTypeDialogAdapter extends BaseAdapter {
    /**
     * Static, so a list given to the constructor or setList is shared by all instances; it starts
     * empty, so getCount returns 0 until a list is supplied.
     */
    private static List<CarTypeDialogBean> data = new ArrayList<>();
    private Context context;
    /**
     * Holds only the child adapter made by the most recent getView call; each row's RecyclerView
     * keeps its own.
     */
    private CarTypeChirdViewAdapter mAdapter;
    /**
     * Set by the last row with id "4" that was bound or edited: "" when the text is empty or not
     * an integer, "20" when it parses above 20, otherwise the text as it stands.
     */
    private String lengthStr ;
    private OnItemClickListener onItemClickListener;
    private LayoutInflater inflater;
    public CarTypeDialogAdapter(Context context, List<CarTypeDialogBean> list, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        // A null list keeps the current shared list instead of clearing it.
        if(list!=null){CarTypeDialogAdapter.data = list;} ;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call and convertView is not reused, so each row gets
        // new listeners and a new child adapter.
        convertView = inflater.inflate(R.layout.biao_qian_dialog_item,null);
        final ViewHolder  holder = new  ViewHolder ();
        holder.tv_title = convertView.findViewById(R.id.tv_title);
        holder.et_chexing = convertView.findViewById(R.id.et_chexing);
        holder.re_car_length = convertView.findViewById(R.id.re_car_length);
        holder.et_length = convertView.findViewById(R.id.et_length);
        // The position is stored on the field so that the text watcher can find which bean to
        // update.
        holder.et_length .setTag(position);
        holder.et_length.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the send action or an Enter key event, input type 0 (TYPE_NULL) stops further
                // keyboard input to the field, and the event is consumed.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
                    holder.et_length.setInputType(0);
                    return true;
                }
                return false;
            }
        });
        holder.tv_des = convertView.findViewById(R.id.tv_des);
        holder.recycleView = convertView.findViewById(R.id.recycleView);

        CarTypeDialogBean bean  = data.get(position);
        mAdapter = new CarTypeChirdViewAdapter(context,bean.getVehicleTypeDataBase());
        holder.recycleView.setHasFixedSize(true);
        holder.recycleView.setItemAnimator(new DefaultItemAnimator());
        holder.recycleView.addItemDecoration(new MyItemDecoration(20, 20));
        // Child tags are laid out four per row.
        GridLayoutManager layoutManager = new GridLayoutManager(context,4);
        holder.recycleView.setLayoutManager(layoutManager);
        //下面是复用的标签界面适配器
        holder.recycleView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new CarTypeChirdViewAdapter.OnRecycleViewItemClickListener() {
            @Override
            public void OnItemClick(View view, int posts) {
                // Passes the outer row position captured from getView together with the child tag
                // position.
                onItemClickListener.onItemClick(view, position,posts);
            }
        });

        holder.tv_title.setText(bean.getName());
        String  id = bean.getId();
        // Ids "1", "2" and "3" show the bean's description and hide the length block; id "4"
        // clears the description and shows the length field instead; any other id leaves both as
        // inflated.
        if("1".equals(id)){
            holder.tv_des.setText(bean.getDes());
            holder.re_car_length.setVisibility(View.GONE);
        }else if("2".equals(id)){
            holder.tv_des.setText(bean.getDes());
            holder.re_car_length.setVisibility(View.GONE);

        }else  if("4".equals(id)){
            holder.tv_des .setText("");

            if(StringUtils.isEmpty(bean.getDes())){
                holder.et_length .setText("");
                lengthStr = "";
            }else{
                holder.et_length .setText(bean.getDes());
                try{
                    // Example: des "25" gives lengthStr "20" while the field still shows "25"; des
                    // "12" gives "12"; des "abc" throws and gives "".
                    lengthStr = Integer.parseInt(bean.getDes())>20 ? "20" : bean.getDes();
                }catch (Exception e){
                    lengthStr = "";
                }
            }
            holder.re_car_length.setVisibility(View.VISIBLE);

        }else  if("3".equals(id)){

            holder.tv_des.setText(bean.getDes());
            holder.re_car_length.setVisibility(View.GONE);

        }

        // Declared inside getView so it can use the adapter's context and shared list; each row
        // gets its own instance.
        class MyTextWatcher implements TextWatcher{

            private ViewHolder holder;

            public MyTextWatcher(ViewHolder holder){
                this.holder = holder;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int position = (int)holder.et_length.getTag();
                // The raw text is stored in the bean before any capping, so the list keeps exactly
                // what was typed.
                data.get(position).setDes(s.toString());
                if (s!=null&&!StringUtils.isEmpty(s.toString())){
                    try{
                        // Example: typing "25" shows a toast and replaces the text with "20"; that
                        // setText runs this method again, which then stores "20" in both the bean
                        // and lengthStr.
                        if(Integer.parseInt(s.toString())>20){
                            lengthStr="20";
                            ToastUtils.show(context,"最大值为20米");
                            holder.et_length.setText("20");
                        }else{
                            lengthStr = s.toString();
                        }
                    }catch (Exception e){

                        lengthStr = "";
                    }
                }else{
                    lengthStr = "";
                }

            }

        }
        // Attached after the initial setText, so filling the field from the bean does not run the
        // watcher.
        holder.et_length.addTextChangedListener(new MyTextWatcher(holder));
        return convertView;
    }

    /**
     * With several rows of id "4", this reflects whichever row was bound or edited last.
     */
    public String getCarLength() {
        return lengthStr;
    }

    private class ViewHolder {
        public TextView tv_title;
        public EditText et_chexing;
        public RelativeLayout re_car_length;
        public EditText et_length;
        public TextView tv_des;
        public RecyclerView recycleView;
    }


    public void setList(List<CarTypeDialogBean> data) {
        // Replaces the static list for all instances; it does not call notifyDataSetChanged.
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public  interface OnItemClickListener{

        /**
         * post is the outer row position and position is the child tag position.
         */
        void onItemClick(View v, int  post,int position);

    }

}
