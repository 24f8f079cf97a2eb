/*
 * Member-less type that registerViewForInteraction takes for interaction callbacks.
 */
package com.cy.common.base.creative.selfrender

interface ISelfRenderInteractionListener
