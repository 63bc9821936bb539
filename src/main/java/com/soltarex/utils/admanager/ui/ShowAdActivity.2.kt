package com.soltarex.utils.admanager.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.soltarex.R
import com.soltarex.theme.poppinsFamily

@Composable
fun AdLoadingScreen( isAdLoading: Boolean) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
        contentAlignment = Alignment.Center
    ) {
        // When false, the screen stays opaque black with no content.
        if (isAdLoading) {
            // The composition loads asynchronously and is null until the raw resource is parsed,
            // so the animation draws nothing at first.
            val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.loading_animation))
            LottieAnimation(
                composition = composition,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(200.dp)
            )
            // Box stacks its children, so this text overlaps the animation instead of following
            // it. The 50.dp top padding centres a taller box, which places the text about 25.dp
            // below the centre.
            Text(
                text = stringResource(id = R.string.loading_advertisement),
                Modifier
                    .fillMaxWidth()
                    .padding(top = 50.dp),

                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.W400,
                fontFamily = poppinsFamily,
                textAlign = TextAlign.Center

            )
        }
    }
}

@Preview(showBackground = true)
@Composable
fun AdLoadingPreview() {
    // Passing true shows the content. Passing false would preview only black.
    AdLoadingScreen(true)

}
