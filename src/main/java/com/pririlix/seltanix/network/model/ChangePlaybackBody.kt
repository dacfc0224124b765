/*
 * Holds the device id strings that make up a playback change body.
 */
package com.pririlix.seltanix.network.model

import java.util.ArrayList

data class ChangePlaybackBody(val device_ids: ArrayList<String>)
