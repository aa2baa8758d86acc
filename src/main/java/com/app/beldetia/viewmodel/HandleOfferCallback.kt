/*
 * Thin suspend extension that forwards an incoming offer SDP to handleOffer.
 */
package com.app.beldetia.viewmodel

import com.app.bebinim.viewmodel.LobbyViewModel

suspend fun LobbyViewModel.handleOfferCallback(fromUserId: String, offerSdp: String) {
    handleOffer(fromUserId, offerSdp)
}
