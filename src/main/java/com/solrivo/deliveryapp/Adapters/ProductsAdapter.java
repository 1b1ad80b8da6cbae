/*
 * Shows the ordered products in a RecyclerView, one row per ProductOrdered, inflated from
 * product_ordered_layout. Each row shows the product's name, price, item number and subtotal. The
 * adapter keeps the list reference it was given, so the row count and contents follow that list.
 */
package com.solrivo.deliveryapp.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrivo.deliveryapp.API.Orders.ProductOrdered;
import com.solrivo.deliveryapp.R;

import java.util.ArrayList;

public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.ViewHolder> {
    ArrayList<ProductOrdered> productOrderedList;
    Context mContext;

    /**
     * The list is stored as given, not copied; a null list would make getItemCount fail.
     */
    public ProductsAdapter(Context context, ArrayList<ProductOrdered> productsOrdered) {
        mContext = context;
        productOrderedList = productsOrdered;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.product_ordered_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.productName.setText(productOrderedList.get(position).getName());
        // Appending an empty string turns each value into a String, so the CharSequence form of
        // setText is used.
        holder.productPrice.setText(productOrderedList.get(position).getPrice() + "");
        holder.productItemNo.setText(productOrderedList.get(position).getItem_no() + "");
        holder.productSubTotal.setText(productOrderedList.get(position).getSub_total() + "");
    }


    @Override
    public int getItemCount() {
        return productOrderedList.size();
    }

    /**
     * Looks up the four TextViews once per inflated row so onBindViewHolder can reuse them when
     * the row is recycled.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView productName, productPrice, productItemNo, productSubTotal;

        public ViewHolder(View itemView) {
            super(itemView);
            productName = itemView.findViewById(R.id.p_name);
            productItemNo = itemView.findViewById(R.id.p_item_no);
            productPrice = itemView.findViewById(R.id.p_price);
            productSubTotal = itemView.findViewById(R.id.p_sub_total);
        }
    }
}
