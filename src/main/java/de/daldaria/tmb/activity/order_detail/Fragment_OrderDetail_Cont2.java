/*
 * Shows the order's second container, taken from getCont2, in a fragment. It works the same way as
 * the first-container fragment: newInstance puts the order into the argument bundle, and
 * onCreateView inflates the layout and restores the order, using an empty Order if none is found.
 * setTextViews then fills the text views, but only when the container is flagged as used.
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
 * This fragment displays the contents of the second container in the order to the user
 *
 * @see Fragment
 */
public class Fragment_OrderDetail_Cont2 extends Fragment {

    /**
     * Set in onCreateView before setTextViews uses it; either the order passed to newInstance or
     * an empty Order.
     */
    private Order order;

    /**
     * {@link #newInstance(Order order)} return a object of this class
     * with the delivered order as argument.
     *
     * @param order {@link Order}
     * @return object of {@link Fragment_OrderDetail_Cont2}
     */
    public static Fragment_OrderDetail_Cont2 newInstance(Order order) {
        Fragment_OrderDetail_Cont2 f = new Fragment_OrderDetail_Cont2();
        Bundle args = new Bundle();
        // Stored under Order.EXTRANAME so onCreateView can read it back with the same key,
        // including after the framework recreates the fragment from its saved arguments.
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
        // Inflated without attaching, since the fragment manager inserts the returned view into
        // the container.
        View rootView = inflater.inflate(R.layout.fragment_orderdetail_cont2, container, false);
        Bundle args = getArguments();
        if (args != null) {
            order = (Order) args.getSerializable(Order.EXTRANAME);
        }
        // A missing bundle or missing order leads here, and the blank Order replaces null so the
        // getCont2 call below cannot fail on a null order.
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
        Container container = order.getCont2();
        // When the second container is not in use, the method leaves all views untouched and they
        // show only the layout's own text.
        if (!container.isUsed()) {
            return;
        }
        TextView tv_orderDetCont2_arttv = rootView.findViewById(R.id.tv_orderDetCont2_arttv);
        TextView tv_orderDetCont2_contNrtv = rootView.findViewById(R.id.tv_orderDetCont2_contNrtv);
        TextView tv_orderDetCont2_dangGoodtv = rootView.findViewById(R.id.tv_orderDetCont2_dangGoodtv);
        TextView tv_orderDetCont2_nctsNrtv = rootView.findViewById(R.id.tv_orderDetCont2_nctsNrtv);
        TextView tv_orderDetCont2_packStktv = rootView.findViewById(R.id.tv_orderDetCont2_packStktv);
        TextView tv_orderDetCont2_pckStkArttv = rootView.findViewById(R.id.tv_orderDetCont2_pckStkArttv);
        TextView tv_orderDetCont2_pickUpRefNrtv = rootView.findViewById(R.id.tv_orderDetCont2_pickUpRefNrtv);
        TextView tv_orderDetCont2_producttv = rootView.findViewById(R.id.tv_orderDetCont2_producttv);
        TextView tv_orderDetCont2_prodWeighttv = rootView.findViewById(R.id.tv_orderDetCont2_prodWeighttv);
        TextView tv_orderDetCont2_signtv = rootView.findViewById(R.id.tv_orderDetCont2_signtv);
        TextView tv_orderDetCont2_sizetv = rootView.findViewById(R.id.tv_orderDetCont2_sizetv);
        TextView tv_orderDetCont2_turnInReftv = rootView.findViewById(R.id.tv_orderDetCont2_turnInReftv);
        TextView tv_orderDetCont2_voytv = rootView.findViewById(R.id.tv_orderDetCont2_voytv);

        tv_orderDetCont2_arttv.setText(container.getType());
        tv_orderDetCont2_contNrtv.setText(container.getContainerNumber());
        // Values passed through String.valueOf are shown as text. An int given directly to setText
        // would be looked up as a resource ID instead.
        tv_orderDetCont2_nctsNrtv.setText(String.valueOf(container.getNctsNr()));
        tv_orderDetCont2_packStktv.setText(String.valueOf(container.getPackageAmount()));
        tv_orderDetCont2_pckStkArttv.setText(container.getPackageType());
        tv_orderDetCont2_pickUpRefNrtv.setText(container.getPickUpRefNr());
        tv_orderDetCont2_producttv.setText(container.getGoods());
        tv_orderDetCont2_prodWeighttv.setText(String.valueOf(container.getGoodsWeight()));
        tv_orderDetCont2_sizetv.setText(String.valueOf(container.getSize()));
        tv_orderDetCont2_turnInReftv.setText(container.getTurnInRefNr());
        tv_orderDetCont2_voytv.setText(container.getVoyage());
        // The dangerous-goods flag and the isaSign flag each become Ja or Nein in the view.
        if (container.isDangGoods()) {
            tv_orderDetCont2_dangGoodtv.setText("Ja");
        } else {
            tv_orderDetCont2_dangGoodtv.setText("Nein");
        }
        if (container.isaSign()) {
            tv_orderDetCont2_signtv.setText("Ja");
        } else {
            tv_orderDetCont2_signtv.setText("Nein");
        }
    }
}
