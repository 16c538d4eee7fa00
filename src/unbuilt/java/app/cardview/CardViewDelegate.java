/*
 * Operations a card view hands to its background implementation, each taking the f2.f_2 holder. In
 * CardViewBaseDelegate and CardViewApi21Delegate, initialize must run first, since most other
 * methods read the drawable it stores.
 */
package app.cardview;

import android.content.Context;
import android.content.res.ColorStateList;

public interface CardViewDelegate {

    void setBackgroundColor(f2.f_2 card, ColorStateList color);
    ColorStateList getBackgroundColor(f2.f_2 card);

    float getMinWidth(f2.f_2 card);

    float getMaxWidth(f2.f_2 card);

    float getRadius(f2.f_2 card);

    void setShadowSize(f2.f_2 card, float size);

    float getShadowSize(f2.f_2 card);
    void setRadius(f2.f_2 card, float radius);

    void setElevation(f2.f_2 card, float elevation);

    float getElevation(f2.f_2 card);

    void initialize(f2.f_2 card, Context context, ColorStateList backgroundColor, float radius,
                    float elevation, float maxElevation);

    /**
     * The only operation that takes no card.
     */
    void initializeStatic();
    void updatePadding(f2.f_2 card);

    public void refreshPadding(f2.f_2 card);
}
