package com.pririlix.seltanix.screens

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.pririlix.seltanix.ui.theme.grey5
import com.pririlix.seltanix.utils.nonScaledSp

/*
Tab Title at BookScreen TabList row
*/
@Composable
fun BooksScreenTabTitle(title: String, index: Int, selectedTabIndex: State<Int>) {
    // Only the selected tab keeps body2's own colour and weight; other tabs turn grey at normal
    // weight. Both stay at 14sp, passed through nonScaledSp.
    val style = if (index == selectedTabIndex.value) {
        MaterialTheme.typography.body2.copy(fontSize = 14.sp.nonScaledSp)
    } else {
        MaterialTheme.typography.subtitle2.copy(
            fontSize = 14.sp.nonScaledSp,
            color = grey5,
            fontWeight = FontWeight.Normal
        )
    }
    Text(text = title, style = style)
}
