/*
 * Holds an artist collection that defaults to an empty list.
 */
package com.pririlix.seltanix.network.model

data class ArtistsArray (
 val artists : ArtistItems = ArtistItems(emptyList())
        )
