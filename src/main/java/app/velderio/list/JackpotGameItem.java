/*
 * Renders one jackpot game card and reports taps on its action button. bindViewHolder loads the
 * background, game and provider images through bindImage, then calls bindJackpotDetails to fill
 * the jackpot frame. The frame gets a background from createBackground, the jackpot icon, the live
 * value from the game's feed and a rounded status label. Each colour and label fill comes from a
 * switch on the jackpot type, and in every switch UNKNOWN falls through to the clover chance
 * resources. The game and the listener are fixed at construction, and onClick passes that game to
 * the listener.
 */
package app.velderio.list;

import androidx.core.content.ContextCompat;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.lobby.BitmapUtils;
import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.ResourceIdsSecondary;
import velnedex.corp.velderio.client.ui.view.JackpotValueView;
import velnedex.corp.velderio.client.ui.view.animation.AnimatedButton;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.data.JackpotGameItemData;
import velnedex.corp.velderio.core.data.JackpotWidgetItemData;
import velnedex.corp.velderio.core.lobby.sports.widget.JackpotFeed;
import velnedex.corp.velderio.core.lobby.sports.widget.LobbyGame;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

public class JackpotGameItem extends VelderioListItem<JackpotGameItemData, JackpotGameItem.JackpotGameViewHolder> {

    /**
     * The game is taken from the item data once, in the constructor. All binding and the click
     * read this field rather than getItem().
     */
    public final LobbyGame jackpot;
    /**
     * Receives the game when the action button is tapped. This item is registered as the button's
     * click handler only when the game has button data.
     */
    public final JackpotWidgetItemData.JackpotGameCallback listener;

    public JackpotGameItem(JackpotGameItemData game, JackpotWidgetItemData.JackpotGameCallback listener) {
        super(game);
        this.jackpot = game.getGame();
        this.listener = listener;
    }

    @NonNull
    @Override
    public ItemType getType() {
        return ItemType.JACKPOT_WIDGET_ITEM;
    }

    /**
     * With jackpot data, fills the frame. Without it, hides the frame with INVISIBLE, so the card
     * keeps the frame's space in the layout.
     */
    public final void bindJackpotDetails(@NonNull final JackpotGameViewHolder holder, LobbyGame.JackpotData data, @NonNull final String gameId) {
        if (data != null) {
            holder.frame.setVisibility(View.VISIBLE);
            // A new background drawable is built on each bind and coloured for this jackpot type.
            holder.frame.setBackground(createBackground(holder.context, data.getType()));

            // The jackpot icon goes into the logo view. With an empty icon URL the logo is removed
            // from the layout with GONE.
            bindImage(holder, data.getIconUrl(), gameId, holder.logoView, View.GONE);

            // The feed comes from the game, not from the jackpot data. When it is null, setData is
            // skipped and the value view is hidden (INVISIBLE) so it keeps its space.
            JackpotFeed feed = jackpot.getFeedData();
            if (feed != null) {
                holder.valueView.setVisibility(View.VISIBLE);
                holder.valueView.setData(feed);
            } else {
                holder.valueView.setVisibility(View.INVISIBLE);
            }

            // The value colour is set whether or not a feed exists, so even a hidden value view
            // carries the colour for the current type.
            holder.valueView.setTextColor(holder.context.getColor(valueColorFor(data.getType())));

            // The title drives the status label: its text, text colour and rounded fill are all
            // chosen by jackpot type. A title that StringUtils.isEmpty rejects hides the label
            // with GONE.
            if (!StringUtils.isEmpty(data.getTitle())) {
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText(data.getTitle());
                holder.statusText.setTextColor(holder.context.getColor(labelColorFor(data.getType())));
                applyRoundedBackground(holder.statusText, iconResFor(data.getType()));
            } else {
                holder.statusText.setVisibility(View.GONE);
            }
        } else {
            holder.frame.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Maps a jackpot type to the colour resource used as the status label fill, which
     * applyRoundedBackground reads as a colour state list. An enum switch on a null type throws
     * NullPointerException before any case is tried.
     */
    public final int iconResFor(LobbyGame.JackpotData.JackpotType type) {
        switch (type) {
            case UNKNOWN:
            case CLOVER_CHANCE:
                return ResourceIds2.jackpotCloverChanceLabelBackground;
            case JACKPOT_CARDS:
                return ResourceIds2.jackpotCardsLabelBackground;
            case BELL_LINK:
                return ResourceIds2.jackpotBellLinkLabelBackground;
            case EGYPT_QUEST:
                return ResourceIds2.jackpotEgyptQuestLabelBackground;
            case HIGH_CASH:
                return ResourceIds2.jackpotHighCashLabelBackground;
            case LEGENDARY_JACKPOTS:
                return ResourceIds2.jackpotLegendaryLabelBackground;
            case JACKPOT_KING:
                return ResourceIds2.jackpotKingLabelBackground;
            case JACKPOT_PLAY:
                return ResourceIds2.jackpotPlayLabelBackground;
            case RAPID_FIRE_JACKPOTS:
                return ResourceIds2.jackpotRapidFireLabelBackground;
        }
        // Reached only by a type constant that none of the cases above handles.
        throw new IncompatibleClassChangeError();
    }

    @Override
    public void onClick(View v) {
        // Sends the game held since construction, not anything looked up by adapter position.
        listener.onGameSelected(jackpot);
    }

    /**
     * Text colour of the status label per type, resolved with Context.getColor in
     * bindJackpotDetails. The cases are laid out the same way as in iconResFor.
     */
    public final int labelColorFor(LobbyGame.JackpotData.JackpotType type) {
        switch (type) {
            case UNKNOWN:
            case CLOVER_CHANCE:
                return ResourceIds2.jackpotCloverChanceLabelText;
            case JACKPOT_CARDS:
                return ResourceIds2.jackpotCardsLabelText;
            case BELL_LINK:
                return ResourceIds2.jackpotBellLinkLabelText;
            case EGYPT_QUEST:
                return ResourceIds2.jackpotEgyptQuestLabelText;
            case HIGH_CASH:
                return ResourceIds2.jackpotHighCashLabelText;
            case LEGENDARY_JACKPOTS:
                return ResourceIds2.jackpotLegendaryLabelText;
            case JACKPOT_KING:
                return ResourceIds2.jackpotKingLabelText;
            case JACKPOT_PLAY:
                return ResourceIds2.jackpotPlayLabelText;
            case RAPID_FIRE_JACKPOTS:
                return ResourceIds2.jackpotRapidFireLabelText;
        }
        throw new IncompatibleClassChangeError();
    }

    /**
     * Colour of the jackpot value text per type. It is applied even when the value view is hidden.
     */
    public final int valueColorFor(LobbyGame.JackpotData.JackpotType type) {
        switch (type) {
            case UNKNOWN:
            case CLOVER_CHANCE:
                return ResourceIds2.jackpotCloverChanceValueText;
            case JACKPOT_CARDS:
                return ResourceIds2.jackpotCardsValueText;
            case BELL_LINK:
                return ResourceIds2.jackpotBellLinkValueText;
            case EGYPT_QUEST:
                return ResourceIds2.jackpotEgyptQuestValueText;
            case HIGH_CASH:
                return ResourceIds2.jackpotHighCashValueText;
            case LEGENDARY_JACKPOTS:
                return ResourceIds2.jackpotLegendaryValueText;
            case JACKPOT_KING:
                return ResourceIds2.jackpotKingValueText;
            case JACKPOT_PLAY:
                return ResourceIds2.jackpotPlayValueText;
            case RAPID_FIRE_JACKPOTS:
                return ResourceIds2.jackpotRapidFireValueText;
        }
        throw new IncompatibleClassChangeError();
    }

    /**
     * Loads the jackpot background and recolours it for the type. Layer 0 gets a two-stop gradient
     * and layer 1 a solid fill. Each layer is mutated before it changes, because drawables loaded
     * from one resource share state until mutated, and recolouring one card would otherwise
     * recolour the others. If the resource is not a LayerDrawable, or a layer is not a
     * GradientDrawable, that part stays as loaded and the drawable is returned unchanged.
     */
    public final Drawable createBackground(Context context, LobbyGame.JackpotData.JackpotType type) {
        Drawable layerDrawable = ContextCompat.getDrawable(context, ResourceIdsSecondary.jackpotGameBackground);
        if (layerDrawable instanceof LayerDrawable) {
            LayerDrawable layer = (LayerDrawable) layerDrawable;

            Drawable gradientLayer = layer.getDrawable(0);
            if (gradientLayer instanceof GradientDrawable) {
                GradientDrawable gradient = (GradientDrawable) gradientLayer;
                // Colour resources are resolved to colour ints here. The array order sets the
                // gradient direction: the start colour comes first and the end colour second.
                int[] colors = new int[]{
                        ContextCompat.getColor(context, gradientStartColorFor(type)),
                        ContextCompat.getColor(context, gradientEndColorFor(type))
                };
                // mutate gives this layer its own state before setColors writes into it.
                gradientLayer.mutate();
                gradient.setColors(colors);
            }

            // The second layer is the solid fill chosen by backgroundColorFor.
            Drawable backLayer = layer.getDrawable(1);
            if (backLayer instanceof GradientDrawable) {
                GradientDrawable solid = (GradientDrawable) backLayer;
                backLayer.mutate();
                solid.setColor(ContextCompat.getColor(context, backgroundColorFor(type)));
            }
        }

        return layerDrawable;
    }

    /**
     * Fill colour for the second layer of the card background, per type.
     */
    public final int backgroundColorFor(LobbyGame.JackpotData.JackpotType type) {
        switch (type) {
            case UNKNOWN:
            case CLOVER_CHANCE:
                return ResourceIds2.jackpotCloverChanceBackground;
            case JACKPOT_CARDS:
                return ResourceIds2.jackpotCardsBackground;
            case BELL_LINK:
                return ResourceIds2.jackpotBellLinkBackground;
            case EGYPT_QUEST:
                return ResourceIds2.jackpotEgyptQuestBackground;
            case HIGH_CASH:
                return ResourceIds2.jackpotHighCashBackground;
            case LEGENDARY_JACKPOTS:
                return ResourceIds2.jackpotLegendaryBackground;
            case JACKPOT_KING:
                return ResourceIds2.jackpotKingBackground;
            case JACKPOT_PLAY:
                return ResourceIds2.jackpotPlayBackground;
            case RAPID_FIRE_JACKPOTS:
                return ResourceIds2.jackpotRapidFireBackground;
        }
        throw new IncompatibleClassChangeError();
    }

    /**
     * End colour of the first-layer gradient. createBackground pairs it with
     * gradientStartColorFor.
     */
    public final int gradientEndColorFor(LobbyGame.JackpotData.JackpotType type) {
        switch (type) {
            case UNKNOWN:
            case CLOVER_CHANCE:
                return ResourceIds2.jackpotCloverChanceGradientEnd;
            case JACKPOT_CARDS:
                return ResourceIds2.jackpotCardsGradientEnd;
            case BELL_LINK:
                return ResourceIds2.jackpotBellLinkGradientEnd;
            case EGYPT_QUEST:
                return ResourceIds2.jackpotEgyptQuestGradientEnd;
            case HIGH_CASH:
                return ResourceIds2.jackpotHighCashGradientEnd;
            case LEGENDARY_JACKPOTS:
                return ResourceIds2.jackpotLegendaryGradientEnd;
            case JACKPOT_KING:
                return ResourceIds2.jackpotKingGradientEnd;
            case JACKPOT_PLAY:
                return ResourceIds2.jackpotPlayGradientEnd;
            case RAPID_FIRE_JACKPOTS:
                return ResourceIds2.jackpotRapidFireGradientEnd;
        }
        throw new IncompatibleClassChangeError();
    }

    /**
     * Start colour, placed first in the gradient colour array.
     */
    public final int gradientStartColorFor(LobbyGame.JackpotData.JackpotType type) {
        switch (type) {
            case UNKNOWN:
            case CLOVER_CHANCE:
                return ResourceIds2.jackpotCloverChanceGradientStart;
            case JACKPOT_CARDS:
                return ResourceIds2.jackpotCardsGradientStart;
            case BELL_LINK:
                return ResourceIds2.jackpotBellLinkGradientStart;
            case EGYPT_QUEST:
                return ResourceIds2.jackpotEgyptQuestGradientStart;
            case HIGH_CASH:
                return ResourceIds2.jackpotHighCashGradientStart;
            case LEGENDARY_JACKPOTS:
                return ResourceIds2.jackpotLegendaryGradientStart;
            case JACKPOT_KING:
                return ResourceIds2.jackpotKingGradientStart;
            case JACKPOT_PLAY:
                return ResourceIds2.jackpotPlayGradientStart;
            case RAPID_FIRE_JACKPOTS:
                return ResourceIds2.jackpotRapidFireGradientStart;
        }
        throw new IncompatibleClassChangeError();
    }

    /**
     * Replaces the view's background with a Material shape whose corners are rounded by the
     * jackpot label corner radius dimension. The shape is filled from the colour state list
     * resource passed as iconResId; bindJackpotDetails passes the value from iconResFor.
     */
    public final void applyRoundedBackground(@NonNull View view, int iconResId) {
        float cornerRadius = view.getResources().getDimension(ResourceIdsPrimary.jackpotLabelCornerRadius);
        // Corner family 0 is CornerFamily.ROUNDED in the Material library. So setAllCorners gives
        // every corner a round arc of cornerRadius pixels.
        ShapeAppearanceModel rounded = new ShapeAppearanceModel()
                .toBuilder()
                .setAllCorners(0, cornerRadius)
                .build();

        // A new drawable is created on each call, so rows never share a label background.
        MaterialShapeDrawable background = new MaterialShapeDrawable(rounded);
        background.setFillColor(ContextCompat.getColorStateList(view.getContext(), iconResId));
        view.setBackground(background);
    }

    /**
     * With a non-empty path, shows the view and loads the image with the jackpot placeholder.
     * Otherwise it applies the caller's fallback visibility and clears the view's tag. GONE
     * removes the view from the layout; INVISIBLE keeps its space.
     */
    public final void bindImage(@NonNull final JackpotGameViewHolder holder, String imagePath, @NonNull final String gameId,
                           ImageView imageView, int visibilityIfNoData) {
        if (!StringUtils.isEmpty(imagePath)) {
            imageView.setVisibility(View.VISIBLE);
            BitmapUtils.loadImage(imageView, imagePath, ResourceIdsSecondary.jackpotImagePlaceholder);
        } else {
            imageView.setVisibility(visibilityIfNoData);
            imageView.setTag(null);
        }
    }

    @Override
    public void bindViewHolder(@NonNull final JackpotGameViewHolder holder, int position, RecyclerView parent) {
        // The item id is passed as gameId to every bind call below.
        final String backgroundId = getId();

        // A missing background image is removed with GONE. The game and provider icons below use
        // INVISIBLE, so the card keeps their slots when they are absent.
        bindImage(holder, jackpot.getBackgroundImage(), backgroundId, holder.iconView, View.GONE);
        bindImage(holder, jackpot.getGameIcon(), backgroundId, holder.secondaryIconView, View.INVISIBLE);
        bindImage(holder, jackpot.getProviderIcon(), backgroundId, holder.badgeIcon, View.INVISIBLE);

        bindJackpotDetails(holder, jackpot.getJackpotData(), backgroundId);

        // With no button data the listener is removed as well as the button hidden. A recycled
        // holder therefore cannot fire onClick for a game from an earlier bind.
        LobbyGame.GameButton buttonData = jackpot.getButton();
        if (buttonData != null) {
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.actionButton.setText(buttonData.getText());
            holder.actionButton.setOnClickListener(this);
        } else {
            holder.actionButton.setVisibility(View.GONE);
            holder.actionButton.setOnClickListener(null);
        }
    }

    /**
     * Looks up all eight views once when the holder is created. The bind methods only read these
     * fields.
     */
    public static class JackpotGameViewHolder extends BaseViewHolder {

        public final ImageView iconView;
        public final ImageView secondaryIconView;
        public final View frame;
        public final ImageView logoView;
        public final JackpotValueView valueView;
        public final TextView statusText;
        public final ImageView badgeIcon;
        public final AnimatedButton actionButton;

        public JackpotGameViewHolder(@NonNull View itemView, ItemType type) {
            super(itemView, type);
            iconView = itemView.findViewById(ResourceIds3.jackpotGameBackgroundImage);
            secondaryIconView = itemView.findViewById(ResourceIds3.jackpotGameIcon);
            frame = itemView.findViewById(ResourceIds3.jackpotGameFrame);
            logoView = itemView.findViewById(ResourceIds3.jackpotGameLogo);
            valueView = itemView.findViewById(ResourceIds3.jackpotGameValue);
            statusText = itemView.findViewById(ResourceIds3.jackpotGameStatus);
            badgeIcon = itemView.findViewById(ResourceIds3.jackpotGameProviderIcon);
            actionButton = itemView.findViewById(ResourceIds3.jackpotGameButton);
        }
    }

}
