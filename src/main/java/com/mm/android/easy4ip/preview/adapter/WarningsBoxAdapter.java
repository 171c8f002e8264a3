/*
 * Binds each BoxPartsEntity to a row showing its name, its armed or disarmed text and a bracketed
 * status label, greying out all three texts when the part is offline. The layout's own text
 * colours are captured from the first bound row and reapplied on every bind, which returns
 * recycled rows to normal after showing an offline part.
 */
package com.mm.android.easy4ip.preview.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.event.BoxPartsEntity;
import com.mm.common.adapter.CommonAdapter;
import com.mm.common.adapter.ViewHolder;

import java.util.List;

public class WarningsBoxAdapter extends CommonAdapter<BoxPartsEntity> {
    
    private Resources      res;
    
    /**
     * Set once from the first row's TextViews. This assumes every row uses the same layout and
     * starts with its default colours.
     */
    private ColorStateList locationColors, defenseColors, stateColors;
    
    public WarningsBoxAdapter(int layoutResId, List<BoxPartsEntity> data, Context context) {
        super(layoutResId, data, context);
        res = context.getResources();
    }
    
    @Override
    public void convert(ViewHolder holder, final BoxPartsEntity item, int position, ViewGroup parent) {
        
        TextView location = (TextView) holder.findViewById(R.id.parts_location);
        TextView state = (TextView) holder.findViewById(R.id.parts_state);
        TextView defenseState = (TextView) holder.findViewById(R.id.parts_defense);
        
        location.setText(item.getName());
        
        if (locationColors == null) {
            locationColors = location.getTextColors();
            defenseColors = defenseState.getTextColors();
            stateColors = state.getTextColors();
        }
        // Applied before the switch so a view last used for an OFFLINE part loses its dark gray
        // unless this part is also offline.
        location.setTextColor(locationColors);
        defenseState.setTextColor(defenseColors);
        state.setTextColor(stateColors);
        
        // Only two texts are possible: armed when isDefensed is true, stopped otherwise.
        if(item.isDefensed()) {
            defenseState.setText(R.string.preview_defenseing);
        } else {
            defenseState.setText(R.string.preview_stopdefense);
        }
        
        // The label is wrapped in square brackets, e.g. "[" + text + "]". Only OFFLINE also turns
        // all three texts dark gray. Other states keep the row's original colours.
        switch (item.getState()) {
            // set online
            case ONLINE:
                state.setText("[" + res.getString(R.string.preview_parts_online) + "]");
                break;
            // set offline
            case OFFLINE:
                state.setText("[" + res.getString(R.string.preview_parts_offline) + "]");
                location.setTextColor(res.getColor(R.color.darkgray));
                defenseState.setTextColor(res.getColor(R.color.darkgray));
                state.setTextColor(res.getColor(R.color.darkgray));
                break;
            // set low electric
            case LOWELECTRIC:
                state.setText("[" + res.getString(R.string.preview_parts_lowelectric) + "]");
                break;
            default:
                break;
        }
    }
}
