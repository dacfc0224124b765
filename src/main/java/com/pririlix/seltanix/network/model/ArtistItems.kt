/*
 * Carries a list of item strings in a plain data class.
 */
package com.pririlix.seltanix.network.model

data class ArtistItems(val items: List<String>)
