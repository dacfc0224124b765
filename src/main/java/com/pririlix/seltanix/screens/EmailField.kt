/*
 * Draws a bordered single-line e-mail text field whose text is owned by the caller. The current
 * text comes in as value, and each edit goes out through onChange. The field then shows whatever
 * value it is given on the next composition. The keyboard uses the e-mail layout with a Next
 * action that moves focus down, so the field is meant to sit above another focusable field in a
 * form.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pririlix.seltanix.ui.theme.lightGreen
import com.pririlix.seltanix.ui.theme.TEXT_FIELD_HEIGHT
import com.pririlix.seltanix.utils.nonScaledSp

/**
 * Single-line e-mail input with a thin green rounded border drawn around it instead of the default
 * underline.
 */
@Composable
fun EmailField(
    value: String,
    onChange: (String) -> Unit,
    placeholder: String = "E-mailadres",
) {
    // The focus manager is a composition local, so it has to be read here during composition. The
    // onNext lambda captures it because that lambda runs later, outside composition. If no
    // focusable element lies below this field, moveFocus(Down) finds no target and focus stays
    // where it is.
    val focusManager = LocalFocusManager.current
    // The 1.dp padding comes after the border, so the text field sits inside the 1.dp border line
    // and cannot draw over it.
    val modifier = Modifier
        .border(width = 1.dp, color = lightGreen, shape = RoundedCornerShape(8.dp))
        .height(TEXT_FIELD_HEIGHT)
        .fillMaxWidth()
        .padding(1.dp)
    // Transparent indicator colors hide the underline, leaving the border as the only outline.
    val colors = TextFieldDefaults.textFieldColors(
        backgroundColor = Color.Transparent,
        focusedIndicatorColor = Color.Transparent,
        unfocusedIndicatorColor = Color.Transparent
    )
    // The Next key on the keyboard moves focus to the field below.
    TextField(
        value = value,
        onValueChange = onChange,
        textStyle = TextStyle(
            fontSize = 16.sp.nonScaledSp
        ),
        placeholder = {
            Text(
                text = placeholder,
                fontSize = 16.sp.nonScaledSp,
                style = MaterialTheme.typography.subtitle2
            )
        },
        isError = false,
        visualTransformation = VisualTransformation.None,
        singleLine = true,
        modifier = modifier,
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Email,
            imeAction = ImeAction.Next
        ),
        keyboardActions = KeyboardActions(onNext = {
            focusManager.moveFocus(FocusDirection.Down)
        }
        ),
        colors = colors
    )
}
