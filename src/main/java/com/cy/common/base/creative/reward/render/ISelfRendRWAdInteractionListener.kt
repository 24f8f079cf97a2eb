/*
 * Member-less type for interaction callbacks that reward self-render drawing takes.
 */
package com.cy.common.base.creative.reward.render

interface ISelfRendRWAdInteractionListener
