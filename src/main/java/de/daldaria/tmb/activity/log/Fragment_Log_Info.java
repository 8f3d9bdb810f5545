/*
 * Shows the info log of the TMBLogger passed in the fragment arguments in a single text view.
 * newInstance stores the logger in the arguments bundle, onCreateView reads it back after
 * inflating the layout, and readInfo fills the text view from readInfoLog.
 */
package de.daldaria.tmb.activity.log;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.daldaria.tmb.R;
import de.daldaria.tmb.logger.TMBLogger;

public class Fragment_Log_Info extends Fragment {

    private TMBLogger tmbLogger;


    public static Fragment_Log_Info newInstance(TMBLogger tmbLogger){

        Fragment_Log_Info fragment = new Fragment_Log_Info();
        Bundle args = new Bundle();
        args.putSerializable(TMBLogger.EXTRANAME, tmbLogger);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_log_info, container, false);

        Bundle args = getArguments();
        // Without arguments, or with a null logger in them, a new TMBLogger is created so readInfo
        // has something to read from.
        if(args != null) {
            this.tmbLogger = (TMBLogger) args.getSerializable(TMBLogger.EXTRANAME);
        }

        if(tmbLogger == null){
            tmbLogger = new TMBLogger();
        }

        readInfo(rootView);

        return rootView;
    }

    private void readInfo(View rootView){

        TextView log_info = rootView.findViewById(R.id.tv_log_info);
        String info = tmbLogger.readInfoLog();
        // Null and empty results are treated alike and both show the placeholder text.
        if(info != null && !info.isEmpty()){
            log_info.setText(info);
        }else{
            log_info.setText("Kein Logfile gefunden");
        }
    }
}
