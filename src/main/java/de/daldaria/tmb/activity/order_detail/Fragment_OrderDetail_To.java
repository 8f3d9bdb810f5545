/*
 * Shows the destination details of one order as a pager tab: the factory method stores the Order
 * in the fragment's argument bundle, and onCreateView reads it back, inflates the layout and
 * copies each field of the order's destination station into its own TextView.
 */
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
 * Tab fuer die Zielangaben des Auftrags
 */
public class Fragment_OrderDetail_To extends Fragment {

	/**
	 * Order whose destination is shown; it is assigned only in onCreateView, from the arguments or
	 * the empty fallback.
	 */
	private Order order;

	/**
	 * Methode, um eine neue Instanz von dem Fragment zu bekommen
	 * 
	 * @param order
	 * @return die neue Instanz des Fragments
	 */
	public static Fragment_OrderDetail_To newInstance(Order order) {
		// Passing the order through setArguments rather than a constructor lets the framework
		// re-create the fragment later with the same Bundle.
		Fragment_OrderDetail_To fragment = new Fragment_OrderDetail_To();
		Bundle args = new Bundle();
		args.putSerializable(Order.EXTRANAME, order);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Methode, um das View-Pager Layout darzustellen.
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_orderdetail_to, container, false);

		Bundle args = this.getArguments();
		if (args != null) {
			order = (Order) args.getSerializable(Order.EXTRANAME);
		}
		// Falls back to an empty Order when the argument is missing, so setTextViews always has an
		// object to read from.
		if (order == null) {
			order = new Order("", new File(""));
		}

		setTextViews(rootView); // Alle Infos auf den Bildschirm schreiben

		return rootView;
	}

	/**
	 * Setzen der Informationen auf dem Bildschirm
	 * 
	 * @param root
	 *            Das rootView Objekt
	 */
	private void setTextViews(View root) {
		// All eleven fields come from the station returned by getTo; each id looked up below must
		// exist in fragment_orderdetail_to, or the matching setText call fails on a null view.
		OrderStation to = order.getTo();

		TextView bemerkTv = root.findViewById(R.id.tv_mainDetTo_bemerktv);
		TextView countryTv = root.findViewById(R.id.tv_mainDetTo_countrytv);
		TextView dateTv = root.findViewById(R.id.tv_mainDetTo_datetv);
		TextView districtTv = root.findViewById(R.id.tv_mainDetTo_districttv);
		TextView locaTv = root.findViewById(R.id.tv_mainDetTo_locatv);
		TextView lsbTv = root.findViewById(R.id.tv_mainDetTo_lsbtv);
		TextView lscTv = root.findViewById(R.id.tv_mainDetTo_lsctv);
		TextView nameTv = root.findViewById(R.id.tv_mainDetTo_nametv);
		TextView plzTv = root.findViewById(R.id.tv_mainDetTo_plztv);
		TextView refPerTv = root.findViewById(R.id.tv_mainDetTo_refPerstv);
		TextView streetTv = root.findViewById(R.id.tv_mainDetTo_streettv);

		bemerkTv.setText(to.getNotice());
		countryTv.setText(to.getCountry());
		dateTv.setText(to.getDueDate());
		districtTv.setText(to.getDistrict());
		locaTv.setText(to.getCity());
		lsbTv.setText(to.getLoadingPointName());
		lscTv.setText(to.getLoadingPointCode());
		nameTv.setText(to.getName());
		// The postcode goes through String.valueOf so setText gets text; an int passed directly
		// would select the overload that takes a string resource id.
		plzTv.setText(String.valueOf(to.getPlz()));
		refPerTv.setText(to.getPersonRef());
		streetTv.setText(to.getStreet());
	}

}
