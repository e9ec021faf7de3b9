/*
 * A screen that shows the AlfaView connection state and lets the user toggle it. The fragment is
 * registered as a listener for the lifetime of its view. Each callback updates the shared status
 * through AlfaView.setStatus and refreshes the views. A successful connect first shows
 * STATUS_CONNECTING. A handler message three seconds later promotes it to connected with a toast,
 * unless onRealConnectChanged has already reset it. Tapping the status view shows a toast if the
 * assistant is missing, asks for confirmation before disconnecting, or starts a connection.
 */
package com.soldevio.alfaview.lib;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import im.xingzhe.R;

public class WareableListFragment extends Fragment implements AlfaView.ConnectListener {

    private static final String ARG_COLUMN_COUNT = "column-count";
    public View mDescription;
    public TextView mStatusView;
    public TextView mRealStatusView;
    public TextView mDownload;

    private int mColumnCount = 1;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public WareableListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Paired with unregisterListener in onDestroyView. It only takes effect on the main
        // thread.
        AlfaView.registerListener(this);

        View view = inflater.inflate(R.layout.wareable_list_fragment_item_list, container, false);
        mDescription = view.findViewById(R.id.alfaview_description);
        mDownload = (TextView) view.findViewById(R.id.alfaview_download_description);
        mDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("http://downloads.example/v1/assistant.apk");
                // Opens the assistant download address with ACTION_VIEW, leaving the choice of
                // handler to the system.
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
            }
        });
        mStatusView = (TextView) view.findViewById(R.id.alfaview_status);
        mStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStatusClick();
            }
        });
        mRealStatusView = (TextView) view.findViewById(R.id.alfaview_real_status);
        notifyData();
        // onDestroyView dropped a pending confirmation; a connection still confirming waits again.
        if (AlfaView.getStatus(getContext()) == AlfaView.STATUS_CONNECTING) {
            mHandler.sendEmptyMessageDelayed(0, 3000);
        }
        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AlfaView.unregisterListener(this);
        // Removes the pending three-second confirmation so it can't update views that no longer
        // exist.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void onStatusClick() {
        if (!AlfaView.isAlfaAssistantInstall(getContext())) {
            Toast.makeText(getActivity(), R.string.alfaview_no_alfaview, Toast.LENGTH_SHORT).show();
        } else if (AlfaView.isConnected(getActivity())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.alfaview_disconnect_confirm_title).setCancelable(true)
                    .setMessage(R.string.alfaview_disconnect_confirm)
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface pDialog, int pWhich) {
                            pDialog.dismiss();
                        }
                    })
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface pDialog, int pWhich) {
                            pDialog.dismiss();
                            // Disconnecting goes through the service, and onDisconnected then
                            // resets the status shown here.
                            AlfaView.disconnect(getContext());
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            AlfaView.connect(getContext());
        }
    }

    @Override
    public void onConnected(boolean success) {
        // Example: a success at time t shows "connecting". At t+3000 ms the handler promotes it to
        // connected, unless onRealConnectChanged reset it in between.
        if (success) {
            AlfaView.setStatus(AlfaView.STATUS_CONNECTING);
            mHandler.sendEmptyMessageDelayed(0, 3000);
        }else{
            AlfaView.setStatus(AlfaView.STATUS_DISCONNECTED);
        }
        notifyData();
    }

    @Override
    public void onDisconnected() {
        AlfaView.setStatus(AlfaView.STATUS_DISCONNECTED);
        notifyData();
    }

    @Override
    public void onRealConnectChanged() {
        // Any change in the real link while confirming cancels to disconnected. The delayed
        // message then finds no STATUS_CONNECTING and does nothing.
        if (AlfaView.getStatus(getContext()) == AlfaView.STATUS_CONNECTING) {
            AlfaView.setStatus(AlfaView.STATUS_DISCONNECTED);
        }
        notifyData();
    }

    /**
     * dispatchMessage is overridden, so every message triggers the check whatever its content. The
     * no-argument constructor binds the handler to the creating thread's looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(android.os.Message msg) {
            if (AlfaView.getStatus(getContext()) == AlfaView.STATUS_CONNECTING) {
                AlfaView.setStatus(AlfaView.STATUS_CONNECTED);
                Toast.makeText(getActivity(), R.string.alfaview_connect_success, Toast.LENGTH_SHORT).show();
                notifyData();
            }
        }
    };
    
    private void notifyData() {
        int descriptionVisibility = View.VISIBLE;
        // The description is hidden only when connected with the heartbeat link alive. It stays
        // visible when CONNECTED is set but REAL_CONNECTED is not, which is also when the
        // secondary text switches to the not-installed message.
        if (AlfaView.getStatus(getContext()) == AlfaView.STATUS_CONNECTED) {
            descriptionVisibility = View.GONE;
            if (AlfaView.isConnectedUnsafe() && !AlfaView.isRealConnectedUnsafe()) {
                // 没有安装alfaview上的众景视界
                descriptionVisibility = View.VISIBLE;
            }
        }
        mDescription.setVisibility(descriptionVisibility);

        // Each getStatus call can promote the status from the stored preference, so the text and
        // background are computed from the same source.
        mStatusView.setText(AlfaView.getStatus(getContext()) == AlfaView.STATUS_CONNECTED ? R.string.alfaview_disconnect : (
                AlfaView.getStatus(getContext()) == AlfaView.STATUS_CONNECTING ? R.string.alfaview_connecting : R.string.alfaview_connect));
        mStatusView.setBackgroundResource(AlfaView.getStatus(getContext()) == AlfaView.STATUS_CONNECTED ? R.drawable.alfareal_btn2_background : R.drawable.alfareal_btn_background);

        mRealStatusView.setText(AlfaView.isConnectedUnsafe() && !AlfaView.isRealConnectedUnsafe() ? R.string.alfaview_no_alfaview : R.string.alfaview_sub_default);
    }
}
