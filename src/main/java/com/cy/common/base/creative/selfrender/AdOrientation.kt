/*
 * The two orientations a self-render creative can report through getAdOrientation.
 */
package com.cy.common.base.creative.selfrender

enum class AdOrientation { V, H }
