/*
 * Stand-in for the SimpleTooltip library, which no registry serves: just the members that the app calls.
 * It shows the text in a popup beside the anchor view (above it for Gravity.TOP, else below it).
 */
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SimpleTooltip {

    private final Builder builder;
    private final PopupWindow popup;

    private SimpleTooltip(Builder builder) {
        this.builder = builder;
        TextView texto = new TextView(builder.context);
        texto.setText(builder.text);
        texto.setTextColor(Color.BLACK);
        texto.setBackgroundColor(Color.rgb(255, 236, 179));
        texto.setPadding(16, 8, 16, 8);
        popup = new PopupWindow(texto, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        if (builder.animated) {
            popup.setAnimationStyle(android.R.style.Animation_Dialog);
        }
    }

    public void show() {
        View conteudo = popup.getContentView();
        conteudo.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int acima = -(builder.anchorView.getHeight() + conteudo.getMeasuredHeight());
        // Unlike the library, which by default draws an arrow toward the anchor, this popup is
        // plain text with no arrow.
        popup.showAsDropDown(builder.anchorView, 0, builder.gravity == Gravity.TOP ? acima : 0);
        if (!builder.transparentOverlay && conteudo.getRootView().getLayoutParams() instanceof WindowManager.LayoutParams) {
            // An opaque overlay: the screen behind the tooltip is dimmed.
            WindowManager.LayoutParams janela = (WindowManager.LayoutParams) conteudo.getRootView().getLayoutParams();
            janela.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            janela.dimAmount = 0.3f;
            ((WindowManager) builder.context.getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(conteudo.getRootView(), janela);
        }
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private CharSequence text = "";
        private int gravity = Gravity.BOTTOM;
        private boolean animated;
        private boolean transparentOverlay = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public Builder transparentOverlay(boolean transparentOverlay) {
            this.transparentOverlay = transparentOverlay;
            return this;
        }

        /**
         * build checks nothing here. The real Builder throws IllegalArgumentException when no
         * context or anchor view is set, while here a missing anchor only fails later in show,
         * with a NullPointerException.
         */
        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
