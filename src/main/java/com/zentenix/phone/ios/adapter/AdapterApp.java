/*
 * Binds a list of ItemApplication entries to rows, each a RelativeLayout holding a LayoutApp with
 * a thin divider beneath it. On bind, the row's switch is turned on when the entry's package
 * string appears in arrSave. Switch changes flow back out through OnItemClick with the row's
 * layout position, so the caller maps that position back into arrApp. The adapter holds the
 * caller's two lists by reference, so edits to them appear only after the caller notifies the
 * adapter.
 */
package com.zentenix.phone.ios.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zentenix.phone.ios.custom.LayoutApp;
import com.zentenix.phone.ios.item.ItemApplication;
import com.zentenix.phone.ios.utils.OtherUtils;

import java.util.ArrayList;

public class AdapterApp extends RecyclerView.Adapter<AdapterApp.Holder>
{
    public interface OnItemClick
    {
        void onItemClick(int pos,boolean status);
    }
    class Holder extends RecyclerView.ViewHolder
    {
        LayoutApp layoutApp;
        public Holder(RelativeLayout itemView)
        {
            super(itemView);
            layoutApp=new LayoutApp(itemView.getContext());
            layoutApp.setId(11111);
            // The fixed id 11111 is what lets the divider below anchor under this view.
            itemView.addView(layoutApp,RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            View v=new View(itemView.getContext());
            v.setBackgroundColor(Color.parseColor("#e2e2e2"));
            RelativeLayout.LayoutParams lpV=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,2);
            // The inset equals LayoutApp's icon margin + icon + margin (4% + 10% + 4% = 18% of
            // width), so the line starts under the label; at 1080 px it is 1080*18/100 = 194 px
            // after integer truncation, and 2 px tall.
            lpV.setMargins(OtherUtils.getWidthScreen(itemView.getContext())*18/100,0,0,0);
            lpV.addRule(RelativeLayout.BELOW,layoutApp.getId());
            itemView.addView(v,lpV);
            // The listener is set once per holder, but getLayoutPosition is read at toggle time,
            // so a recycled holder reports the row it currently shows.
            layoutApp.setStatusResult(status -> onItemClick.onItemClick(getLayoutPosition(),status));
        }
    }

    private final ArrayList<ItemApplication>arrApp;
    private final OnItemClick onItemClick;
    private final ArrayList<String>arrSave;

    public AdapterApp(ArrayList<ItemApplication> arrApp,ArrayList<String>arrSave, OnItemClick onItemClick) {
        this.arrApp = arrApp;
        this.onItemClick = onItemClick;
        this.arrSave=arrSave;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new Holder(new RelativeLayout(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position)
    {
        ItemApplication itemApplication =arrApp.get(position);
        boolean s=false;
        // Linear scan with equals, repeated for every bound row; an empty arrSave leaves every
        // switch off.
        for(String a:arrSave)
        {
            if(a.equals(itemApplication.getPkg()))
            {
                s=true;
                break;
            }
        }
        holder.layoutApp.setApp(itemApplication ,s);

    }

    @Override
    public int getItemCount()
    {
        return arrApp.size();
    }

}
