/*
 * Exposes six IAdEntity properties as module-internal get-style extension functions, each
 * returning the property as it stands.
 */
package com.cy.common.event.slottrack

import com.cy.common.base.creative.IAdEntity

internal fun IAdEntity.getExposePos() = exposePos
internal fun IAdEntity.getRequestPos() = requestPos
internal fun IAdEntity.getScheduleId() = scheduleId
internal fun IAdEntity.getAdRenderType() = adRenderType
internal fun IAdEntity.getClickTypeForReport() = clickTypeForReport
internal fun IAdEntity.getBidNum() = bidNum
