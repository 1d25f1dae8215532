/*
 * Feeds payment methods to a ListView, inflating a row layout and reusing rows through a holder
 * kept in the view tag. Each row shows the method name and a background icon picked from the pay
 * code. The platform code also gives the row container its own background. Resource ids are looked
 * up by name and type through AppConfig.resourceId.
 */
package com.galrelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrelor.config.AppConfig;
import com.galrelor.model.PayData;

import java.util.List;

public class PaymethodAdapter extends BaseAdapter {
    private List<PayData> list;
    private Context context;

    public PaymethodAdapter(Context context, List<PayData> list) {
        this.context = context;
        this.list = list;

    }

    @Override
    public int getCount() {
        // The list passed to the constructor must be non-null, since its size is read directly.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Fixed return values, so a click handler has to index the list by position to get the
        // PayData.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Item it;
        if (view == null) {
            // Inflating with a null parent ignores the ListView's layout params; storing the
            // holder in the tag lets recycled rows skip findViewById.
            view = LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "ej_payitem", "layout"), null);
            it = new Item();
            it.payimge = view.findViewById(AppConfig.resourceId(context, "payimage", "id"));
            it.payname = view.findViewById(AppConfig.resourceId(context, "payname", "id"));
            it.payl = view.findViewById(AppConfig.resourceId(context, "payli", "id"));

            view.setTag(it);
        } else {
            it = (Item) view.getTag();
        }
        PayData mode = list.get(i);
        // Appending "" shows a null name as the text "null" instead of throwing.
        it.payname.setText(mode.getPayName() + "" );


		// getPayChar() is dereferenced directly, so the pay code must be non-null here.
		if (mode.getPayChar().equals("alipaywap")) {
			it.payimge.setBackgroundResource(AppConfig.resourceId(context,"ej_ic_alipay", "drawable"));
		} else if (mode.getPayChar().equals("wechat")) {
			it.payimge.setBackgroundResource(AppConfig.resourceId(context,"ej_ic_wechat", "drawable"));
		}else if (mode.getPayChar().equals("deposit")) {
            it.payimge.setBackgroundResource(AppConfig.resourceId(context,"ej_ic_deposit", "drawable"));
        }else if (mode.getPayChar().equals("union")) {
            it.payimge.setBackgroundResource(AppConfig.resourceId(context,"ej_ic_deposit", "drawable"));
        }else if (mode.getPayChar().equals("credit")) {
            it.payimge.setBackgroundResource(AppConfig.resourceId(context,"ej_ic_deposit", "drawable"));
        }
		else if (mode.getPayChar().equals("platform")) {
			// This is the only branch that sets a background on the row container.
			it.payl.setBackgroundResource(AppConfig.resourceId(this.context, "ejyx_pyb", "drawable"));
			it.payimge.setBackgroundResource(AppConfig.resourceId(context,"ej_ic_platform", "drawable"));
		}else {
			it.payimge.setBackgroundResource(AppConfig.resourceId(context,"ej_ic_credit", "drawable"));
		}

        return view;
    }

    /**
     * Holds a row's child views so getView can reuse them from the tag.
     */
    class Item {
    	private TextView payname;
    	private ImageView payimge;
    	private LinearLayout payl;
		
	}

}
