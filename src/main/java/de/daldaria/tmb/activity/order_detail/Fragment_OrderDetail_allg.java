/*
 * Shows the general data of one order as the first pager tab and offers three buttons for its
 * notes and its port registration. The Order arrives through the argument bundle written by
 * newInstance, and onCreateView restores it, fills the text fields, then wires the buttons, both
 * steps reading the same order field. Button state is decided once when the view is built: a note
 * button is disabled when its text is empty, and the port button is enabled only when the order
 * has Dakosy data.
 */
package de.daldaria.tmb.activity.order_detail;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.daldaria.tmb.Alerter;
import de.daldaria.tmb.R;
import de.daldaria.tmb.order.Dakosy;
import de.daldaria.tmb.order.Order;

import java.io.File;

/**
 * Tab fuer die allgemeinen Angaben des Auftrags
 */
public class Fragment_OrderDetail_allg extends Fragment {

    /**
     * Assigned only in onCreateView and read later by the click listeners, so the dialogs show the
     * order as it was when the view was built.
     */
    private Order order;
    /**
     * One Alerter per fragment instance, shared by the two note dialogs and the port dialog.
     */
    private Alerter alerter = new Alerter();

    /**
     * Methode, um eine neue Instanz von dem Fragment zu bekommen
     *
     * @param order
     * @return die neue Instanz des Fragments
     */
    public static Fragment_OrderDetail_allg newInstance(Order order) {
        Fragment_OrderDetail_allg fragment = new Fragment_OrderDetail_allg();
        Bundle args = new Bundle();
        args.putSerializable(Order.EXTRANAME, order);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Methode, um das View-Pager Layout darzustellen.
     *
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_orderdetail_allg, container, false);

        Bundle args = this.getArguments();
        if (args != null) {
            order = (Order) args.getSerializable(Order.EXTRANAME);
        }
        // The empty fallback keeps setTextViews and setButtonsClickListeners from dereferencing
        // null when no argument was set.
        if (order == null) {
            order = new Order("", new File(""));
        }

        setTextViews(rootView); // Alle Infos auf den Bildschirm schreiben
        // Runs after setTextViews; the listeners keep the root view's context and use it to build
        // their dialogs.
        setButtonsClickListeners(rootView.getContext(), rootView);

        return rootView;
    }

    /**
     * Setzen der Informationen auf dem Bildschirm
     *
     * @param root Das rootView Objekt
     */
    private void setTextViews(View root) {
        TextView kennTV = root.findViewById(R.id.tv_mainDet_kenntv);
        TextView chaKennTV = root.findViewById(R.id.tv_mainDet_chaKenntv);
        TextView chaNrTV = root.findViewById(R.id.tv_mainDet_chaNrtv);
        TextView diretv = root.findViewById(R.id.tv_mainDet_diretv);
        TextView distancetv = root.findViewById(R.id.tv_mainDet_distancetv);
        TextView fzNrtv = root.findViewById(R.id.tv_mainDet_fzNrtv);
        TextView orderNrtv = root.findViewById(R.id.tv_mainDet_orderNrtv);
        TextView zolltv = root.findViewById(R.id.tv_mainDet_zolltv);
        TextView shiptv = root.findViewById(R.id.tv_mainDet_shiptv);
        TextView shipOwnertv = root.findViewById(R.id.tv_mainDet_shipOwnertv);
        TextView harbortv = root.findViewById(R.id.tv_mainDet_harbortv);

        chaKennTV.setText(order.getLicencePlateChassis());
        // Numeric values are wrapped in String.valueOf so setText receives text rather than an
        // int, which it would treat as a resource id.
        chaNrTV.setText(String.valueOf(order.getChassisNumber()));
        diretv.setText(order.getTransportDirection().getEName());
        distancetv.setText(String.valueOf(order.getDistance()));
        fzNrtv.setText(String.valueOf(order.getFzNumber()));
        kennTV.setText(order.getLicencePlateFZ());
        orderNrtv.setText(order.getOrderNumber());
        shiptv.setText(order.getSeeShip());
        shipOwnertv.setText(order.getShipOwner());
        harbortv.setText(order.getOverseasHarbor());

        // The customs flag is shown as the German words for yes and no.
        if (order.isCustoms()) {
            zolltv.setText("Ja");
        } else {
            zolltv.setText("Nein");
        }
    }

    /**
     * Methode, um den Buttons das ClickListener zu zuweisen
     *
     * @param context
     * @param root
     */
    private void setButtonsClickListeners(final Context context, View root) {
        Button privNoteb = root.findViewById(R.id.btn_mainDet_privNote);
        Button geneNoteb = root.findViewById(R.id.btn_mainDet_geneNote);
        Button dak = root.findViewById(R.id.btn_mainDet_dak);

        // Only with Dakosy data does the button become clickable and green; otherwise it stays
        // disabled with its default background, so its listener below cannot fire.
        if (order.hasDakosy()) {
            dak.setEnabled(true);
            dak.setBackgroundColor(Color.GREEN);
        } else {
            dak.setEnabled(false);
        }

        // An empty note disables its button; the listener is still attached, but a disabled button
        // does not deliver clicks. Both notice getters must return non-null strings here.
        if (order.getNoticePrivate().isEmpty()) {
            privNoteb.setEnabled(false);
        }
        if (order.getNoticeGeneral().isEmpty()) {
            geneNoteb.setEnabled(false);
        }

        privNoteb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alerter.createPosAlert(context, "Private Bemerkung", order.getNoticePrivate(), null);
            }
        });

        geneNoteb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alerter.createPosAlert(context, "Allgemeine Bemerkung", order.getNoticeGeneral(), null);
            }
        });

        dak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dakosy dakosy = order.getDakosy();
                // The dialog body has two lines, the TP reference and then the loading time slot,
                // joined by the platform line separator. getDakosy is read at click time, which
                // can only happen when hasDakosy was true while the view was built.
                alerter.createPosAlert(context, "Hafen Anmeldung", "TPRef: " + dakosy.getTpRef() + System.lineSeparator()
                                + "TimeSlot: " + dakosy.getLoadingTime()
                        , null);
            }
        });
    }
}
