/*
 * Names Dispatchers.IO as the dispatcher used for network work.
 */
package com.pririlix.seltanix.utils

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

val NetworkDispatcher: CoroutineDispatcher = Dispatchers.IO
