/*
 * Holds the views that show one summary value (a text view, a web view and a linear layout under a
 * root) and switches which child is visible. Callers assign the child views through the public
 * fields or setters, and each show method null-checks every child, so a holder with only some
 * children still works; rootView is used unchecked, so it must not be null.
 */
package com.zoho.creator.ui.report.base;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.zoho.creator.ui.base.ZCCustomTextView;

/**
 * View holders of the record summary's image and subform values.
 */
public class SummaryImageHolder {

    public static class SubformViewHolder {

        public ZCCustomTextView textView;
        public ViewGroup rootView;
        public WebView webView;
        public LinearLayout linearLayout;

        public SubformViewHolder(ViewGroup rootView){
            this.rootView = rootView;
        }

        public void setTextView(ZCCustomTextView textView){
            this.textView = textView;
        }

        public ZCCustomTextView getTextView(){
            return this.textView;
        }

        public LinearLayout getLinearLayout(){
            return linearLayout;
        }

        /**
         * Neither show method ever makes linearLayout visible; both only hide it.
         */
        public void showWebview() {
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
            }

            if (textView != null) {
                textView.setVisibility(View.GONE);
            }

            if (linearLayout != null) {
                linearLayout.setVisibility(View.GONE);
            }

            // Ends by showing the root, so a holder hidden earlier by hideView appears again with
            // the chosen child.
            showView();
        }

        public void showTextView() {
            if (webView != null) {
                webView.setVisibility(View.GONE);
            }

            if (textView != null) {
                textView.setVisibility(View.VISIBLE);
            }

            if (linearLayout != null) {
                linearLayout.setVisibility(View.GONE);
            }

            showView();
        }

        public void showView(){
            rootView.setVisibility(View.VISIBLE);
        }

        /**
         * Child visibility is left as it was, so a later showView brings back the child that was
         * last chosen.
         */
        public void hideView(){
            rootView.setVisibility(View.GONE);
        }
    }
}
