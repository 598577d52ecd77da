/*
 * Inflates the small loyalty card, adds it to the given parent, and checks that every expected
 * child exists before returning a holder for just the info icon, stamp grid and expiration text.
 * Lookups run one by one in a nested chain; each step first records in id the ID it is about to
 * check, so when a lookup returns null the chain falls through to a single throw naming that ID.
 * Unlike the ViewDataBinding classes alongside it, it keeps no dirtyFlags and sets no binding tag.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.tgtg.R;
import com.app.tgtg.activities.tabmorestuff.loyaltycard.LoyaltyStampView;

import util.ViewLookup;

/**
 * Plain holder of three views, built through inflate, which enforces the layout's required
 * children.
 */
public final class LoyaltyCardViewBinding {

    @NonNull
    public final ImageView infoIcon;
    @NonNull
    public final GridLayout stampsBox;
    @NonNull
    public final TextView expirationText;

    /**
     * Takes the three views inflate keeps; the other checked children are discarded after their
     * presence test.
     */
    public LoyaltyCardViewBinding(@NonNull ImageView infoIcon, @NonNull GridLayout stampsBox, @NonNull TextView expirationText) {
        this.infoIcon = infoIcon;
        this.stampsBox = stampsBox;
        this.expirationText = expirationText;
    }

    @NonNull
    public static LoyaltyCardViewBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
        // Inflated with attachToRoot false and then added by hand, so parent must not be null; a
        // failed check below throws after the view is already in parent, leaving it attached.
        View root = inflater.inflate(R.layout.loyalty_card_view_small, parent, false);
        parent.addView(root);
        // Required children are checked in alphabetical order of their ID names, not stamp order:
        // headerBox, ivInfo, ivTGTGLogo, then psEight before psFive and psOne, then stampsBox and
        // the text views. If all are present except psFour, id stops at R.id.psFour and the
        // message names it.
        int id = R.id.headerBox;
        ConstraintLayout headerBox = (ConstraintLayout) ViewLookup.findChildViewById(root, R.id.headerBox);
        if (headerBox != null) {
            id = R.id.ivInfo;
            ImageView info = (ImageView) ViewLookup.findChildViewById(root, R.id.ivInfo);
            if (info != null) {
                id = R.id.ivTGTGLogo;
                ImageView logo = (ImageView) ViewLookup.findChildViewById(root, R.id.ivTGTGLogo);
                if (logo != null) {
                    // The root itself must be a ConstraintLayout, or this cast throws
                    // ClassCastException.
                    ConstraintLayout rootView = (ConstraintLayout) root;
                    id = R.id.psEight;
                    // All ten stamp views, from psOne to psTen, must be present even though none
                    // is stored in the binding.
                    LoyaltyStampView stampEight = (LoyaltyStampView) ViewLookup.findChildViewById(root, R.id.psEight);
                    if (stampEight != null) {
                        id = R.id.psFive;
                        LoyaltyStampView stampFive = (LoyaltyStampView) ViewLookup.findChildViewById(root, R.id.psFive);
                        if (stampFive != null) {
                            id = R.id.psFour;
                            LoyaltyStampView stampFour = (LoyaltyStampView) ViewLookup.findChildViewById(root, R.id.psFour);
                            if (stampFour != null) {
                                id = R.id.psNine;
                                LoyaltyStampView stampNine = (LoyaltyStampView) ViewLookup.findChildViewById(root, R.id.psNine);
                                if (stampNine != null) {
                                    id = R.id.psOne;
                                    LoyaltyStampView stampOne = (LoyaltyStampView) ViewLookup.findChildViewById(root, R.id.psOne);
                                    if (stampOne != null) {
                                        id = R.id.psSeven;
                                        LoyaltyStampView stampSeven = (LoyaltyStampView) ViewLookup.findChildViewById(root, R.id.psSeven);
                                        if (stampSeven != null) {
                                            id = R.id.psSix;
                                            LoyaltyStampView stampSix = (LoyaltyStampView) ViewLookup.findChildViewById(root, R.id.psSix);
                                            if (stampSix != null) {
                                                id = R.id.psTen;
                                                LoyaltyStampView stampTen = (LoyaltyStampView) ViewLookup.findChildViewById(root, R.id.psTen);
                                                if (stampTen != null) {
                                                    id = R.id.psThree;
                                                    LoyaltyStampView stampThree = (LoyaltyStampView) ViewLookup.findChildViewById(root, R.id.psThree);
                                                    if (stampThree != null) {
                                                        id = R.id.psTwo;
                                                        LoyaltyStampView stampTwo = (LoyaltyStampView) ViewLookup.findChildViewById(root, R.id.psTwo);
                                                        if (stampTwo != null) {
                                                            id = R.id.stampsBox;
                                                            // stampsBox is kept as a GridLayout, so a different
                                                            // view type with that ID fails the cast.
                                                            GridLayout stamps = (GridLayout) ViewLookup.findChildViewById(root, R.id.stampsBox);
                                                            if (stamps != null) {
                                                                id = R.id.tvDescription;
                                                                TextView description = (TextView) ViewLookup.findChildViewById(root, R.id.tvDescription);
                                                                if (description != null) {
                                                                    id = R.id.tvExpiration;
                                                                    TextView expiration = (TextView) ViewLookup.findChildViewById(root, R.id.tvExpiration);
                                                                    if (expiration != null) {
                                                                        id = R.id.tvTitle;
                                                                        TextView title = (TextView) ViewLookup.findChildViewById(root, R.id.tvTitle);
                                                                        if (title != null) {
                                                                            // Reached only when all seventeen lookups succeed.
                                                                            return new LoyaltyCardViewBinding(info, stamps, expiration);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // id still names the first missing view; getResourceName converts it to its resource name,
        // and the failure surfaces as a NullPointerException rather than a null return.
        String name = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));

    }

}
