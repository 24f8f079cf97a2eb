package com.cy.common.base.creative

interface ISpecial {
    /** Whether the client's click-rate control made this click count as a mis-touch. */
    var isMisTouch: Boolean
}
