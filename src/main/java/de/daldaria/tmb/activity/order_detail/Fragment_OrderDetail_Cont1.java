/*
 * Shows one container of an order, the one returned by getCont1, in a fragment. newInstance stores
 * the order in the fragment's argument bundle. onCreateView inflates the layout, reads the order
 * back and falls back to an empty Order when no arguments or no order are present, then calls
 * setTextViews. setTextViews copies the container's fields into the text views, but only when the
 * container is marked as used.
 */
package de.daldaria.tmb.activity.order_detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.daldaria.tmb.R;
import de.daldaria.tmb.order.Container;
import de.daldaria.tmb.order.Order;

import java.io.File;

/**
 * This fragment displays the contents of the first container in the order to the user
 *
 * @see Fragment
 */
public class Fragment_OrderDetail_Cont1 extends Fragment {

    /**
     * Assigned in onCreateView, from the arguments or as an empty Order, before setTextViews reads
     * it; it is never null once setTextViews runs.
     */
    private Order order;

    /**
     * {@link #newInstance(Order order)} return a object of this class
     * with the delivered order as argument.
     *
     * @param order {@link Order}
     * @return object of {@link Fragment_OrderDetail_Cont1}
     */
    public static Fragment_OrderDetail_Cont1 newInstance(Order order) {
        Fragment_OrderDetail_Cont1 f = new Fragment_OrderDetail_Cont1();
        Bundle args = new Bundle();
        // The order travels in the argument bundle under Order.EXTRANAME, the same key
        // onCreateView reads. Fragment arguments survive when the framework recreates the
        // fragment, unlike constructor parameters.
        args.putSerializable(Order.EXTRANAME, order);
        f.setArguments(args);
        return f;
    }

    /**
     * This method does all the initialisations and calling other needed methods
     *
     * @param inflater           {@link LayoutInflater}
     * @param container          {@link ViewGroup}
     * @param savedInstanceState {@link Bundle}
     * @return an object of {@link View}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_orderdetail_cont1, container, false);
        Bundle args = getArguments();
        if (args != null) {
            order = (Order) args.getSerializable(Order.EXTRANAME);
        }
        // Reached when there were no arguments or no order under the key. The empty Order keeps
        // setTextViews from dereferencing null.
        if (order == null) {
            order = new Order("", new File(""));
        }

        setTextViews(rootView);

        return rootView;
    }

    /**
     * {@link #setTextViews(View rootView)} fills the {@link android.widget.TextView} with  order values
     *
     * @param rootView {@link View}
     */
    private void setTextViews(View rootView) {
        Container container = order.getCont1();
        // An unused container returns before any view is touched, so every field keeps the text
        // the layout gives it.
        if (!container.isUsed()) {
            return;
        }
        TextView tv_orderDetCont1_arttv = rootView.findViewById(R.id.tv_orderDetCont1_arttv);
        TextView tv_orderDetCont1_contNrtv = rootView.findViewById(R.id.tv_orderDetCont1_contNrtv);
        TextView tv_orderDetCont1_dangGoodtv = rootView.findViewById(R.id.tv_orderDetCont1_dangGoodtv);
        TextView tv_orderDetCont1_nctsNrtv = rootView.findViewById(R.id.tv_orderDetCont1_nctsNrtv);
        TextView tv_orderDetCont1_packStktv = rootView.findViewById(R.id.tv_orderDetCont1_packStktv);
        TextView tv_orderDetCont1_pckStkArttv = rootView.findViewById(R.id.tv_orderDetCont1_pckStkArttv);
        TextView tv_orderDetCont1_pickUpRefNrtv = rootView.findViewById(R.id.tv_orderDetCont1_pickUpRefNrtv);
        TextView tv_orderDetCont1_producttv = rootView.findViewById(R.id.tv_orderDetCont1_producttv);
        TextView tv_orderDetCont1_prodWeighttv = rootView.findViewById(R.id.tv_orderDetCont1_prodWeighttv);
        TextView tv_orderDetCont1_signtv = rootView.findViewById(R.id.tv_orderDetCont1_signtv);
        TextView tv_orderDetCont1_sizetv = rootView.findViewById(R.id.tv_orderDetCont1_sizetv);
        TextView tv_orderDetCont1_turnInReftv = rootView.findViewById(R.id.tv_orderDetCont1_turnInReftv);
        TextView tv_orderDetCont1_voytv = rootView.findViewById(R.id.tv_orderDetCont1_voytv);

        tv_orderDetCont1_arttv.setText(container.getType());
        tv_orderDetCont1_contNrtv.setText(container.getContainerNumber());
        // String.valueOf turns these getter results into text. If a value is an int, passing it
        // straight to setText would select the overload that treats it as a string resource ID.
        tv_orderDetCont1_nctsNrtv.setText(String.valueOf(container.getNctsNr()));
        tv_orderDetCont1_packStktv.setText(String.valueOf(container.getPackageAmount()));
        tv_orderDetCont1_pckStkArttv.setText(container.getPackageType());
        tv_orderDetCont1_pickUpRefNrtv.setText(container.getPickUpRefNr());
        tv_orderDetCont1_producttv.setText(container.getGoods());
        tv_orderDetCont1_prodWeighttv.setText(String.valueOf(container.getGoodsWeight()));
        tv_orderDetCont1_sizetv.setText(String.valueOf(container.getSize()));
        tv_orderDetCont1_turnInReftv.setText(container.getTurnInRefNr());
        tv_orderDetCont1_voytv.setText(container.getVoyage());
        // Both boolean flags are shown as the German words Ja or Nein rather than as true or
        // false.
        if (container.isDangGoods()) {
            tv_orderDetCont1_dangGoodtv.setText("Ja");
        } else {
            tv_orderDetCont1_dangGoodtv.setText("Nein");
        }
        if (container.isaSign()) {
            tv_orderDetCont1_signtv.setText("Ja");
        } else {
            tv_orderDetCont1_signtv.setText("Nein");
        }
    }
}
