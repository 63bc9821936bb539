package com.soltarex.presentation.launcher

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.soltarex.R
import com.soltarex.theme.MyJetPackAppTheme
import com.soltarex.theme.poppinsFamily
import com.soltarex.theme.primaryTextColorLight

/**
 * This composable holds no state; the caller supplies the premium flag on every recomposition.
 */
@Composable
fun SplashScreen(isPremiumUser: Boolean) {
    // Each child sets its own align, so the TopStart default here never positions anything.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(R.drawable.splash_icon),
                contentDescription = "App Logo",
                modifier = Modifier
                    .size(100.dp)
                    .clip(RoundedCornerShape(12.dp))
            )

            Text(
                text = stringResource(id = R.string.splash_app_name),
                modifier = Modifier.padding(top = 16.dp),
                fontSize = 24.sp,
                fontFamily = poppinsFamily,
                fontWeight = FontWeight.W600,
                textAlign = TextAlign.Center
            )

            Text(
                text = stringResource(R.string.splash_app_name_2),
                modifier = Modifier.padding(top = 8.dp),
                fontSize = 18.sp,
                fontFamily = poppinsFamily,
                textAlign = TextAlign.Center
            )

        }
        // This column is aligned separately from the centred one, so on a short screen the two can
        // overlap instead of pushing each other apart.
        Column(
            modifier = Modifier
                .padding(bottom = 50.dp)
                .align(Alignment.BottomCenter),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ){
            // Only non-premium users see the ad notice; premium users get just the progress bar in
            // this column.
            if (!isPremiumUser) {
                Text(
                    text = stringResource(R.string.this_action_may_contains_ad),
                    modifier = Modifier.padding(top = 8.dp),
                    fontSize = 12.sp,
                    fontFamily = poppinsFamily,
                    textAlign = TextAlign.Center
                )
            }

            // With no progress value this indicator is indeterminate and keeps animating, so the
            // screen never shows completion; whatever hosts it must replace it.
            LinearProgressIndicator(
                modifier = Modifier
                    .padding(top = 25.dp)
                    .align(Alignment.CenterHorizontally),
                color = primaryTextColorLight
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
fun PreviewSplashScreen() {
    MyJetPackAppTheme(false) {
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background
        ) {
            // Passing false makes the preview include the ad notice.
            SplashScreen(isPremiumUser = false)
        }
    }
}
