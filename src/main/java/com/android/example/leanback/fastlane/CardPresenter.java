/*
 * Builds one ImageCardView per card and, on bind, only sets its title from the Video; no image is
 * loaded.
 */
package com.android.example.leanback.fastlane;

import android.view.ViewGroup;

import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;

import com.android.example.leanback.data.Video;

/**
 * The card of a Video in a browse row, showing its title.
 */
public class CardPresenter extends Presenter {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        ImageCardView card = new ImageCardView(parent.getContext());
        // Both focus flags are set so DPAD navigation can land on the card.
        card.setFocusable(true);
        card.setFocusableInTouchMode(true);
        // The title area shows at all times, not only when the card has focus.
        card.setInfoVisibility(BaseCardView.CARD_REGION_VISIBLE_ALWAYS);
        card.setMainImageDimensions(313, 176);
        return new ViewHolder(card);
    }

    /**
     * Items must be Video instances; anything else fails the cast.
     */
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        ((ImageCardView) viewHolder.view).setTitleText(((Video) item).getTitle());
    }

    /**
     * Nothing to release, since bind only sets text.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }
}
