/*
 * A RecyclerView adapter that shows one flat list mixing tracker devices, operators, group headers
 * and an "all devices" entry. getItemViewType picks each row's kind from which fields of its Item
 * are set. onCreateViewHolder inflates the matching layout, and one shared TypeViewHolder looks up
 * the views of every layout. onBindViewHolder fills only the views of that row's kind, and taps on
 * a row's card go to the registered OnItemClickListener. setItems only swaps the list reference,
 * so the caller has to trigger the refresh itself.
 */
package com.app.rtt.statobjects;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.MarkerFactory;
import com.app.rtt.viewer.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.lib.customtools.WebApi;
import com.lib.customtools.retrofits.Operator;

import java.util.ArrayList;

public class TypeObjectAdapter extends RecyclerView.Adapter<TypeObjectAdapter.TypeViewHolder>
{
    private final String Tag = getClass().getName();
    /**
     * View type codes returned by getItemViewType; ITEM_OPERATOR and ITEM_ALL_DEVICE share one
     * layout and differ only in how they are bound.
     */
    private final int ITEM_TRAKER = 0;
    private final int ITEM_OPERATOR = 1;
    private final int ITEM_TITLE = 2;
    private final int ITEM_ALL_DEVICE = 3;

    /**
     * The backing list, which can be null; getItemCount reports zero rows in that case.
     */
    private ArrayList<Item> items;
    private final Context context;
    /**
     * Built once in the constructor from the same context and reused to resolve tracker marker
     * icons.
     */
    private MarkerFactory markerFactory;
    /**
     * Optional; while it is null, taps on cards are ignored.
     */
    private OnItemClickListener onItemClickListener;

    public TypeObjectAdapter(Context context, ArrayList<Item> items) {
        this.context = context;
        this.items = items;

        markerFactory = new MarkerFactory(this.context);
    }

    @NonNull
    @Override
    public TypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Stays null only for a view type outside the four codes, which getItemViewType never
        // returns.
        View view = null;

        // The "all devices" row reuses the operator layout, and its bind branch hides the link,
        // params and more views it does not need.
        if (viewType == ITEM_OPERATOR || viewType == ITEM_ALL_DEVICE) {
            view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.operator_item, parent, false);
        } else if (viewType == ITEM_TITLE) {
            view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.device_group_item, parent, false);
        } else if (viewType == ITEM_TRAKER) {
            view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.device_tracker_item, parent, false);
        }

        return new TypeViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in a fixed order: device, then operator, then title with isItem set. An Item
        // holding both a device and an operator is shown as a tracker, and an Item with nothing
        // set falls through to ITEM_TITLE.
        if(items.get(position).getDevice() != null) {
            return ITEM_TRAKER;
        } else if(items.get(position).getOperator() != null) {
            return ITEM_OPERATOR;
        } else if((items.get(position).getTitle() != null) && (items.get(position).isItem)) {
            return ITEM_ALL_DEVICE;
        } else {
            return ITEM_TITLE;
        }
    }

    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(@NonNull final TypeViewHolder holder, @SuppressLint("RecyclerView") int position)
    {
        final Item item = items.get(position);

        // An Item with isItem true but no title, device or operator gets ITEM_TITLE yet fails this
        // check, so none of the branches binds it.
        if(getItemViewType(position) == ITEM_TITLE && !item.isItem)
        {
            // The group layout also carries a checkbox and settings and dropdown buttons; hiding
            // them leaves a plain text header.
            holder.groupCheck.setVisibility(View.GONE);
            holder.groupSettingsButton.setVisibility(View.GONE);
            holder.groupDropButton.setVisibility(View.GONE);
            holder.groupTitle.setText(item.title);
        }
        else if(getItemViewType(position) == ITEM_ALL_DEVICE)
        {
            holder.operTitle.setText(item.getTitle());

            // Fresh layout params centre the title vertically to the right of R.id.icon, since the
            // link and params lines below it are hidden. The 38 left margin is in raw pixels, not
            // dp.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.icon);
            layoutParams.leftMargin = 38;

            holder.operTitle.setLayoutParams(layoutParams);
            holder.operLink.setVisibility(View.GONE);
            holder.operMoreButton.setVisibility(View.GONE);
            holder.operParams.setVisibility(View.GONE);

            holder.operIcon.setImageResource(R.drawable.ic_statobj);
            // The icon is set to 48dp square with 8dp padding on every side, the same sizing the
            // operator branch uses.
            holder.operIcon.getLayoutParams().width = Commons.convertDpToPixel(48, context);
            holder.operIcon.getLayoutParams().height = Commons.convertDpToPixel(48, context);
            holder.operIcon.setPadding(Commons.convertDpToPixel(8, context), Commons.convertDpToPixel(8, context), Commons.convertDpToPixel(8, context), Commons.convertDpToPixel(8, context));

            // The lambda captures the bound position and reads the item from the current list at
            // click time, so it passes whatever sits at that index then.
            holder.operCardView.setOnClickListener(view -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(items.get(position), position);
                }
            });
        }
        // отрисовываем сгруппированного девайса
        else if(getItemViewType(position) == ITEM_TRAKER)
        {
            // The checkbox in the tracker layout is hidden for every tracker row in this list.
            holder.trackerCheck.setVisibility(View.GONE);
            Commons.DeviceInfo device = item.getDevice();
            if(device != null)
            {
                holder.trackerTitle.setText(device.GetDeviceName());
                holder.trackerModel.setText(device.GetModel());
                holder.trackerImei.setText(device.getImei());

                // Whether the device is enabled drives both the status text and the marker colour:
                // green when enabled, grey otherwise.
                holder.trackerStatus.setText(device.isEnable() ? context.getString(R.string.device_enable) : context.getString(R.string.device_disable));

                if(device.isEnable()) {
                    holder.trackerIcon.setImageResource(markerFactory.getIconById(device.getIcon(), MarkerFactory.TYPE_ICON_GREEN));
                } else {
                    holder.trackerIcon.setImageResource(markerFactory.getIconById(device.getIcon(), MarkerFactory.TYPE_ICON_GREY));
                }

                holder.trackerCardView.setOnClickListener(view -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(items.get(position), position);
                    }
                });
            }
        }
        else if(getItemViewType(position) == ITEM_OPERATOR)
        {
            Operator operator = items.get(position).getOperator();
            if(operator != null)
            {
                // The link joins the platform base URL with the operator code; for example, code
                // 42 gives the base followed by "/op_42.html".
                String link = WebApi.getHttpsMonitoringPlatform(context) + "/op_" + operator.getCode() + ".html";
                // Builds a multi-line text block that always starts with the tracker count. The
                // following lines are each appended only when their condition holds.
                String params = context.getString(R.string.calc_tracker) + ": " + operator.getTrackersCount();
                // The start and stop lines are skipped when the date contains the all-zero
                // placeholder "0000-00-00". getStart and getStop must not return null here, or
                // contains throws.
                if(!operator.getStart().contains("0000-00-00"))
                    params += "\n" + context.getString(R.string.start_date) + ": " + operator.getStart();
                if(!operator.getStop().contains("0000-00-00"))
                    params += "\n" + context.getString(R.string.date_end) + ": " + operator.getStop();
                if(operator.isPasswordInstalled())
                    params += "\n" + context.getString(R.string.pass_installed);
                if(operator.getNotrack() == 1)
                    params += "\n" + context.getString(R.string.track_access);
                // Chat level 1 adds the chat line, and level 2 adds it plus " / " and the guest
                // text on the same line. For example, chat 2 gives "chat / guest", while chat 0
                // adds nothing.
                if(operator.getChat() >= 1)
                    params += "\n" + context.getString(R.string.chat_access);
                if(operator.getChat() == 2)
                    params += " / " + context.getString(R.string.guest_access);

                holder.operTitle.setText(operator.getName());
                holder.operLink.setText(link);
                holder.operMoreButton.setVisibility(View.GONE);
                holder.operParams.setText(params);

                holder.operIcon.getLayoutParams().width = Commons.convertDpToPixel(48, context);
                holder.operIcon.getLayoutParams().height = Commons.convertDpToPixel(48, context);
                holder.operIcon.setPadding(
                        Commons.convertDpToPixel(8, context),
                        Commons.convertDpToPixel(8, context),
                        Commons.convertDpToPixel(8, context),
                        Commons.convertDpToPixel(8, context)
                );

                // Operator rows report taps the same way as tracker and "all devices" rows: the
                // item and position go to the listener.
                holder.operCardView.setOnClickListener(view -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(items.get(position), position);
                    }
                });

            }
        }
    }

    @Override
    public int getItemCount() {
        // Because of this guard, a null list from the constructor or setItems shows an empty list
        // instead of throwing.
        if(items != null)
           return items.size();

        return 0;
    }

    /**
     * One holder type serves all three layouts. It looks up every id, and the ids missing from the
     * inflated layout leave their fields null, so each bind branch touches only the fields of its
     * own kind.
     */
    public class TypeViewHolder extends RecyclerView.ViewHolder {
        // поля для отображения иконки оператора/ссылки на оператора/параметры оператора
        private MaterialCardView operCardView;
        private ImageView operIcon;
        private TextView operTitle;
        private TextView operLink;
        private TextView operParams;
        private ImageView operMoreButton;

        // поля для отображения названий группы
        private TextView groupTitle;
        private MaterialCardView groupCardView;
        private MaterialCheckBox groupCheck;
        private ImageView groupSettingsButton;
        private ImageView groupDropButton;

        // поля для отображения трекера
        private MaterialCardView trackerCardView;
        private ImageView trackerIcon;
        private TextView trackerTitle;
        private TextView trackerModel;
        private TextView trackerImei;
        private TextView trackerStatus;
        private MaterialCheckBox trackerCheck;

        // инициализируем все поля
        public TypeViewHolder(View itemView) {
            super(itemView);

            // These ids come from operator_item; R.id.icon is also the anchor of the RIGHT_OF rule
            // in the "all devices" branch.
            operCardView = itemView.findViewById(R.id.oper_card);
            operIcon = itemView.findViewById(R.id.icon);
            operTitle = itemView.findViewById(R.id.title);
            operLink = itemView.findViewById(R.id.link);
            operParams = itemView.findViewById(R.id.params);
            operMoreButton = itemView.findViewById(R.id.more_button);

            groupTitle = itemView.findViewById(R.id.group_name_text);
            groupCardView = itemView.findViewById(R.id.group_title_card);
            groupCheck = itemView.findViewById(R.id.show_group_checkbox);
            groupSettingsButton = itemView.findViewById(R.id.settings_button);
            groupDropButton = itemView.findViewById(R.id.dropdown_button);

            // These ids come from device_tracker_item; the card found here receives tracker click
            // handlers.
            trackerCardView = itemView.findViewById(R.id.tracker_recycle);
            trackerIcon = itemView.findViewById(R.id.icon_image);
            trackerTitle = itemView.findViewById(R.id.name_text);
            trackerModel = itemView.findViewById(R.id.model_text);
            trackerImei = itemView.findViewById(R.id.imei_text);
            trackerStatus = itemView.findViewById(R.id.status_text);
            trackerCheck = itemView.findViewById(R.id.show_item_checkbox);
        }
    }

    // класс для структуры данных для грузового списка
    static public class Item {
        /**
         * An Item usually sets just one of device, operator or title. When several are set,
         * getItemViewType's order decides which one is shown.
         */
        private final Commons.DeviceInfo device;
        private final Operator operator;
        private final String title;
        private boolean isItem = false; // при true и наличии тайтла элемент показывается как "все устройства"

        /**
         * Leaves isItem false, so an Item with only a title becomes a group header row.
         */
        public Item(Commons.DeviceInfo device, Operator operator, String title) {
            this.device = device;
            this.operator = operator;
            this.title = title;
        }

        /**
         * Passing true with a title turns the Item into the "all devices" row instead of a header.
         */
        public Item(Commons.DeviceInfo device, Operator operator, String title, boolean isItem) {
            this.device = device;
            this.operator = operator;
            this.title = title;
            this.isItem = isItem;
        }

        public Commons.DeviceInfo getDevice() {
            return device;
        }

        public Operator getOperator() {
            return operator;
        }

        public String getTitle() {
            return title;
        }

        public boolean isItem() {
            return isItem;
        }

        /**
         * Changing this flag moves a titled Item between header and "all devices" kinds. The row
         * only shows the change after the adapter rebinds it.
         */
        public void setItem(boolean item) {
            isItem = item;
        }
    }

    /**
     * Receives the Item read from the list at tap time together with the position captured when
     * the row was bound.
     */
    public interface OnItemClickListener {
        void onClick(Item item, int index);
    }
}
