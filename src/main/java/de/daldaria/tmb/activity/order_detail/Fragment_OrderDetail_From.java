package de.daldaria.tmb.activity.order_detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.daldaria.tmb.R;
import de.daldaria.tmb.order.Order;
import de.daldaria.tmb.order.OrderStation;

import java.io.File;

/**
 * This fragment displays the contents of the "From" tab in the order to the user
 *
 * @see Fragment
 */
public class Fragment_OrderDetail_From extends Fragment {

    /**
     * This field is set in onCreateView from the fragment arguments.
     */
    private Order order;

    /**
     * {@link #newInstance(Order order)} return a object of this class
     * with the delivered order as argument.
     *
     * @param order {@link Order}
     * @return object of {@link Fragment_OrderDetail_From}
     */
    public static Fragment_OrderDetail_From newInstance(Order order) {
        // The order goes into the arguments bundle so Android can restore it when the fragment is
        // recreated.
        Fragment_OrderDetail_From f = new Fragment_OrderDetail_From();
        Bundle args = new Bundle();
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
        View rootView = inflater.inflate(R.layout.fragment_orderdetail_from, container, false);
        Bundle args = getArguments();
        if (args != null) {
            order = (Order) args.getSerializable(Order.EXTRANAME);
        }
        // A missing order is replaced by an empty one, so setTextViews always has a station to
        // read.
        if (order == null) {
            order = new Order("", new File(""));
        }

        setTextViews(rootView);

        return rootView;
    }

    /**
     * {@link #setTextViews(View rootView)} fills the {@link TextView} with  order values
     *
     * @param rootView {@link View}
     */
    private void setTextViews(View rootView) {
        // There is no usage check here, unlike the container tabs. getFrom must return a station
        // even for an empty Order.
        OrderStation station = order.getFrom();

        TextView tv_mainDetFrom_bemerktv = rootView.findViewById(R.id.tv_mainDetFrom_bemerktv);
        TextView tv_mainDetFrom_countrytv = rootView.findViewById(R.id.tv_mainDetFrom_countrytv);
        TextView tv_mainDetFrom_datetv = rootView.findViewById(R.id.tv_mainDetFrom_datetv);
        TextView tv_mainDetFrom_districttv = rootView.findViewById(R.id.tv_mainDetFrom_districttv);
        TextView tv_mainDetFrom_locatv = rootView.findViewById(R.id.tv_mainDetFrom_locatv);
        TextView tv_mainDetFrom_lsbtv = rootView.findViewById(R.id.tv_mainDetFrom_lsbtv);
        TextView tv_mainDetFrom_lsctv = rootView.findViewById(R.id.tv_mainDetFrom_lsctv);
        TextView tv_mainDetFrom_nametv = rootView.findViewById(R.id.tv_mainDetFrom_nametv);
        TextView tv_mainDetFrom_plztv = rootView.findViewById(R.id.tv_mainDetFrom_plztv);
        TextView tv_mainDetFrom_refPerstv = rootView.findViewById(R.id.tv_mainDetFrom_refPerstv);
        TextView tv_mainDetFrom_streettv = rootView.findViewById(R.id.tv_mainDetFrom_streettv);

        tv_mainDetFrom_bemerktv.setText(station.getNotice());
        tv_mainDetFrom_countrytv.setText(station.getCountry());
        tv_mainDetFrom_datetv.setText(station.getDueDate());
        tv_mainDetFrom_districttv.setText(station.getDistrict());
        tv_mainDetFrom_locatv.setText(station.getCity());
        tv_mainDetFrom_lsbtv.setText(station.getLoadingPointName());
        tv_mainDetFrom_lsctv.setText(station.getLoadingPointCode());
        tv_mainDetFrom_nametv.setText(station.getName());
        // The postal code goes through String.valueOf, because setText(int) would treat a number
        // as a resource id.
        tv_mainDetFrom_plztv.setText(String.valueOf(station.getPlz()));
        tv_mainDetFrom_refPerstv.setText(station.getPersonRef());
        tv_mainDetFrom_streettv.setText(station.getStreet());
    }

}
