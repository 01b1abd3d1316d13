/*
 * Lists saved SMS commands for a device, each row showing a name and the command text with a send
 * button. Pressing send opens the system SMS composer addressed to the device's phone number with
 * the command prefilled. If the device has no phone number, the OnClickErrorListener is told
 * instead, and if starting the composer throws, a toast reports the error.
 */
package com.app.rtt.viewer.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.rtt.deivcefragments.SmsSet;
import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.lib.customtools.CustomTools;

import java.util.ArrayList;

public class SmsCommandAdapter extends RecyclerView.Adapter<SmsCommandAdapter.ViewHolder>
{
    private ArrayList<SmsSet> list;
    private Commons.DeviceInfo device;
    /**
     * Used both to start the SMS intent and to resolve strings for the placeholder name and the
     * error toast.
     */
    private Activity context;
    private OnClickErrorListener listener;

    public SmsCommandAdapter(Activity cntx, ArrayList<SmsSet> lst, Commons.DeviceInfo d, OnClickErrorListener l)
    {
        list = lst;
        device = d;
        context = cntx;
        listener = l;
    }

    @Override
    public SmsCommandAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sms_command_tem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SmsCommandAdapter.ViewHolder viewHolder, final int i)
    {
        // Names that are empty or only whitespace, such as "  " which trims to length 0, show a
        // placeholder string; other names are shown untrimmed.
        viewHolder.nameText.setText(list.get(i).getName().trim().length() == 0 ? context.getString(R.string.signalling_without_name) : list.get(i).getName());
        viewHolder.descText.setText(list.get(i).getCommand());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Only swaps the reference; nothing is notified here, so rows refresh only once the caller
     * notifies the adapter.
     */
    public void setList(ArrayList<SmsSet> lst)
    {
        list = lst;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText, descText;
        private Button menuButton;
        private CardView cv;
        private ImageView icon;

        public ViewHolder(View itemView) {
            super(itemView);

            descText = (TextView) itemView.findViewById(R.id.desc_text);
            nameText = (TextView) itemView.findViewById(R.id.name_text);
            menuButton = (Button) itemView.findViewById(R.id.send_button);
            cv = (CardView) itemView.findViewById(R.id.sms_card);
            icon = (ImageView) itemView.findViewById(R.id.icon);

            menuButton.setOnClickListener(view -> {
                // Ignores clicks on a holder that is not bound to any position, such as one being
                // animated out after a removal.
                int pos = getAdapterPosition();
                if(pos != RecyclerView.NO_POSITION) {
                    // A null device, a null phone or an empty phone string all route to onNoPhone
                    // instead of composing a message.
                    if(device != null && device.getPhone() != null && device.getPhone().length() != 0) {
                        Uri uri = Uri.parse("smsto:" + device.getPhone()); //получатель
                        Intent i = new Intent(Intent.ACTION_SENDTO, uri); // действие
                        i.putExtra("sms_body", list.get(pos).getCommand());      // текст сообщения, можно вынести аргументом в метод
                        try
                        {
                            // Any exception from starting the composer, for instance when no
                            // installed app handles smsto, is caught and shown as a toast.
                            context.startActivity(i); // активити
                        }
                        catch (Exception e)
                        {
                            CustomTools.ShowToast(context, context.getString(R.string.send_sms_error));
                        }
                    }
                    else
                    {
                        if(listener != null)
                        {
                            listener.onNoPhone();
                        }
                    }
                }
            });
        }
    }
    /**
     * Called when send is pressed for a device with no usable phone number.
     */
    public interface OnClickErrorListener
    {
        void onNoPhone();
    }
}
