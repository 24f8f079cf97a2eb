/*
 * Implements the library's IRewardSelfAdRender interface, but showAd returns false for any
 * activity, entity and listener. Any of these may be null, and none of them is used.
 */
package com.cybevia.muyujy.ad;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.cy.common.base.creative.reward.render.IRewardSelfAdRender;
import com.cy.common.base.creative.reward.render.ISelfRendRWAdInteractionListener;
import com.cy.common.base.creative.selfrender.ISelfRenderEntity;

public class RewardSelfAdRender implements IRewardSelfAdRender {
    @Override
    public boolean showAd(@Nullable Activity activity, @Nullable ISelfRenderEntity iSelfRenderEntity, @Nullable ISelfRendRWAdInteractionListener iSelfRendRWAdInteractionListener) {
        return false;
    }
}
