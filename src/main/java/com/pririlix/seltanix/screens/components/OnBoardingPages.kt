/*
 * Lays out the three onboarding pages shown by WelcomeScreen's pager. Each page is a full-size
 * white Box whose children stack in declaration order: a background image stretched over the whole
 * box, on the middle and end pages a second image anchored to a bottom corner, then a centred
 * column with the large title and a body built from string resources in alternating subtitle2 and
 * body2 span styles. Only the end page adds FinishButton, which reads the shared PagerState to
 * appear when page index 2 is current and then runs the callback passed down from WelcomeScreen.
 */
package com.pririlix.seltanix.screens.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import seltanix.shared.generated.resources.Res
import seltanix.shared.generated.resources.welcome_screen_pager1_first
import seltanix.shared.generated.resources.welcome_screen_pager1_second
import seltanix.shared.generated.resources.welcome_screen_pager2_first
import seltanix.shared.generated.resources.welcome_screen_pager2_second
import seltanix.shared.generated.resources.welcome_screen_pager2_third
import seltanix.shared.generated.resources.welcome_screen_pager3_first
import seltanix.shared.generated.resources.welcome_screen_pager3_second
import seltanix.shared.generated.resources.welcome_screen_pager3_third

import com.pririlix.seltanix.screens.OnBoarding
import com.pririlix.seltanix.ui.theme.BUTTON_HEIGHT
import com.pririlix.seltanix.ui.theme.MEDIUM_PADDING
import com.pririlix.seltanix.ui.theme.SMALL_PADDING
import com.pririlix.seltanix.ui.theme.black
import com.pririlix.seltanix.ui.theme.darkGreen
import com.pririlix.seltanix.ui.theme.grey9
import com.pririlix.seltanix.ui.theme.white
import com.pririlix.seltanix.utils.nonScaledSp

import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * Reads only onBoarding.image and title; bottomImage is never drawn here, and the body has two
 * spans.
 */
@Composable
fun OnBoardingStartPage(onBoarding: OnBoarding) {
    Box(
        modifier = Modifier.fillMaxSize().background(white),
        contentAlignment = Alignment.TopStart,
    ) {
        // Drawn first so that the text column declared later sits on top of it. FillBounds
        // stretches the image to the full box and ignores its own proportions.
        Image(
            painter = painterResource(onBoarding.image),
            contentDescription = "",
            modifier = Modifier.align(Alignment.TopStart).fillMaxSize(),
            contentScale =  ContentScale.FillBounds,
        )

        // fillMaxSize together with Arrangement.Center keeps the text block vertically centred
        // over the background images, whatever the text length.
        Column(modifier = Modifier.fillMaxSize().padding(start = 20.dp, end = 20.dp).align(Alignment.Center),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally) {
            // The explicit color and fontSize arguments take precedence over the same values in
            // body2, so only body2's remaining attributes apply.
            Text(text = onBoarding.title,
                color = black,
                fontSize = 36.sp.nonScaledSp,
                textAlign = TextAlign.Center,
                lineHeight = 45.sp.nonScaledSp,
                style = MaterialTheme.typography.body2)
            // Padding on an empty Spacer applies to every side, so the gap between the two texts
            // is twice SMALL_PADDING.
            Spacer(modifier = Modifier.padding(SMALL_PADDING))
            // The spans are appended with nothing between them, so any space between the two
            // phrases has to come from the resources themselves. lineHeight 24.sp is set on the
            // Text without nonScaledSp, unlike the font sizes inside the spans.
            Text(text = buildAnnotatedString {
                // merge gives precedence to every value the typography style specifies, so a font
                // size or color set in subtitle2 replaces the grey9 and 16sp given here.
                withStyle(style = SpanStyle(color = grey9, fontSize = 16.sp.nonScaledSp).merge(MaterialTheme.typography.subtitle2.toSpanStyle())){
                    append(stringResource(Res.string.welcome_screen_pager1_first))
                }
                withStyle(style = SpanStyle(color = grey9, fontSize = 16.sp.nonScaledSp).merge(MaterialTheme.typography.body2.toSpanStyle())){
                    append(stringResource(Res.string.welcome_screen_pager1_second))
                }
            },
                textAlign = TextAlign.Center,
                lineHeight = 24.sp)
        }
    }
}

/**
 * Same layering as the start page with one more layer: bottomImage sits between the background and
 * the text, and the body has three spans.
 */
@Composable
fun OnBoardingMiddlePage(onBoarding: OnBoarding){
    Box(
        modifier = Modifier.fillMaxSize().background(white),
        contentAlignment = Alignment.TopStart,
    ) {
        // Stretched over the whole box like the start page background; declared first so
        // everything after it draws on top.
        Image(
            painter = painterResource(onBoarding.image),
            contentDescription = "",
            modifier = Modifier.fillMaxSize().align(Alignment.TopStart),
            contentScale =  ContentScale.FillBounds,
        )

        // With no size of its own, aspectRatio takes the full box width and derives the height
        // from it. For example, a 400dp-wide box gives a 320dp-tall image anchored to the bottom
        // end.
        Image(
            painter = painterResource(onBoarding.bottomImage),
            contentDescription = "",
            modifier = Modifier.align(Alignment.BottomEnd).aspectRatio(1.25f),
            contentScale =  ContentScale.FillBounds,
        )

        // Declared after both images, so the title and body draw over the bottom-end image where
        // they overlap.
        Column(modifier = Modifier.fillMaxSize().padding(start = 20.dp, end = 20.dp).align(Alignment.Center),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally) {
            Text(text = onBoarding.title,
                color = black,
                fontSize = 36.sp.nonScaledSp,
                textAlign = TextAlign.Center,
                lineHeight = 45.sp.nonScaledSp,
                style = MaterialTheme.typography.body2)
            Spacer(modifier = Modifier.padding(SMALL_PADDING))
            // The three spans alternate subtitle2, body2 and subtitle2, each starting from grey9
            // at 16sp before the merge.
            Text(text = buildAnnotatedString {
                withStyle(style = SpanStyle(color = grey9, fontSize = 16.sp.nonScaledSp).merge(MaterialTheme.typography.subtitle2.toSpanStyle())){
                    append(stringResource(Res.string.welcome_screen_pager2_first))
                }
                withStyle(style = SpanStyle(color = grey9, fontSize = 16.sp.nonScaledSp).merge(MaterialTheme.typography.body2.toSpanStyle())){
                    append(stringResource(Res.string.welcome_screen_pager2_second))
                }
                withStyle(style = SpanStyle(color = grey9, fontSize = 16.sp.nonScaledSp).merge(MaterialTheme.typography.subtitle2.toSpanStyle())){
                    append(stringResource(Res.string.welcome_screen_pager2_third))
                }
            },
                textAlign = TextAlign.Center,
                lineHeight = 24.sp)
        }
    }
}

/**
 * Differs from the middle page in the corner of the second image and in the FinishButton under the
 * body; onFinishClick is reached only through that button, and pagerState is read only there.
 */
@Composable
fun OnBoardingEndPage(onBoarding: OnBoarding, onFinishClick: () -> Unit, pagerState: PagerState){
    Box(
        modifier = Modifier.fillMaxSize().background(white),
        contentAlignment = Alignment.TopStart,
    ) {
        // Background first, so the bottom-start image and the column draw over it.
        Image(
            painter = painterResource(onBoarding.image),
            contentDescription = "",
            modifier = Modifier.fillMaxSize().align(Alignment.TopStart),
            contentScale =  ContentScale.FillBounds,
        )

        // This is mirrored from OnBoardingMiddlePage: the second image anchors to the bottom start instead
        // of the bottom end.
        Image(
            painter = painterResource(onBoarding.bottomImage),
            contentDescription = "",
            modifier = Modifier.align(Alignment.BottomStart).aspectRatio(1.25f),
            contentScale =  ContentScale.FillBounds,
        )

        // The column is centred as a whole and also holds FinishButton: while the pager reports
        // another current page, the button's content is hidden and the column is shorter, and when
        // the button appears the block grows and re-centres upward.
        Column(modifier = Modifier.fillMaxSize().padding(start = 20.dp, end = 20.dp).align(Alignment.Center),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally) {
            // Title uses the same size, line height and style as on the other two pages.
            Text(text = onBoarding.title,
                color = black,
                fontSize = 36.sp.nonScaledSp,
                textAlign = TextAlign.Center,
                lineHeight = 45.sp.nonScaledSp,
                style = MaterialTheme.typography.body2)
            Spacer(modifier = Modifier.padding(SMALL_PADDING))
            // The middle span is the only formatted resource in this file; the first and third
            // spans append their strings as they are.
            Text(text = buildAnnotatedString {
                withStyle(style = SpanStyle(color = grey9, fontSize = 16.sp.nonScaledSp).merge(MaterialTheme.typography.subtitle2.toSpanStyle())){
                    append(stringResource(Res.string.welcome_screen_pager3_first))
                }
                withStyle(style = SpanStyle(color = grey9, fontSize = 16.sp.nonScaledSp).merge(MaterialTheme.typography.body2.toSpanStyle())){
                    // The two arguments fill the first and second format placeholders of this
                    // string resource, so that resource must declare both. The values are fixed
                    // text, not computed.
                    append(stringResource(Res.string.welcome_screen_pager3_second, "10", "5"))
                }
                withStyle(style = SpanStyle(color = grey9, fontSize = 16.sp.nonScaledSp).merge(MaterialTheme.typography.subtitle2.toSpanStyle())){
                    append(stringResource(Res.string.welcome_screen_pager3_third))
                }
            },
                textAlign = TextAlign.Center,
                lineHeight = 24.sp)
            // The same doubled SMALL_PADDING gap separates the body from FinishButton's padded
            // box.
            Spacer(modifier = Modifier.padding(SMALL_PADDING))

            // pagerState is passed down so the button recomposes whenever the current page
            // changes.
            FinishButton(pagerState = pagerState, onFinishClick)
        }
    }
}

/**
 * Index 2 ties the button to the last page of WelcomeScreen's three-page pager; on any other
 * current page the button is animated out and removed.
 */
@Composable
fun FinishButton(pagerState: PagerState, onFinishClick: () -> Unit) {
    // clipToBounds keeps the AnimatedVisibility enter and exit animation from drawing outside this
    // padded box.
    Box(
        modifier = Modifier.padding(MEDIUM_PADDING).clipToBounds(),
        contentAlignment = Alignment.BottomEnd
    ) {
        // Shown only on the last onboarding page
        AnimatedVisibility(
            visible = pagerState.currentPage == 2,
            modifier = Modifier.fillMaxWidth(),
        ) {
            // Fills the width left inside the MEDIUM_PADDING of the surrounding box, at
            // BUTTON_HEIGHT with 25dp corners, and runs onFinishClick directly.
            Button(
                onClick = onFinishClick,
                modifier = Modifier.fillMaxWidth().height(BUTTON_HEIGHT),
                shape = RoundedCornerShape(25.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = darkGreen, contentColor = white)) {
                // The qualified name resolves to the same Material Text imported above. The label
                // is fixed text, while the rest of the pages take their strings from resources.
                androidx.compose.material.Text("Finish", style = MaterialTheme.typography.body1)
            }
        }
    }
}
