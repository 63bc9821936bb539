/*
 * Three nested composable lambdas build one fixed app card: appCardSurface fills the available
 * space with the theme background and hosts appCard. appCard wraps appCardContent in a white
 * elevated card. The content is a centred column with an icon, three literal texts and a button.
 * No state is held, so each lambda can be invoked on its own inside any composition.
 */
package com.soltarex.presentation.home.systemapps

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.soltarex.R
import com.soltarex.utils.RegularButton
import com.soltarex.utils.RegularImage
import com.soltarex.utils.RegularText

// Static app card filled with placeholder texts.
object SystemAppsMainActivitySingletons {

    /**
     * Typed as a ColumnScope extension so it can be passed straight as the card's content, which
     * also lets align centre this inner Column within the card's own column.
     */
    internal val appCardContent: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier
                .padding(horizontal = 8.dp)
                .fillMaxWidth()
                .align(Alignment.CenterHorizontally)
        ) {
            // Draws a 40dp icon with 12dp of padding on every side.
            RegularImage(
                R.drawable.ic_app_placeholder,
                Modifier
                    .padding(12.dp)
                    .align(Alignment.CenterHorizontally)
                    .size(40.dp)
            )
            // The three texts are fixed literals, unlike the button label, which comes from a
            // string resource.
            RegularText(
                "app Name",
                fontSize = 18,
                fontWeight = FontWeight.W600,
                modifier = Modifier.align(Alignment.CenterHorizontally)
            )
            RegularText(
                "lastUpdated Time",
                fontSize = 14,
                fontWeight = FontWeight.W500,
                modifier = Modifier.align(Alignment.CenterHorizontally)
            )
            RegularText(
                "versionName",
                fontSize = 14,
                fontWeight = FontWeight.W500,
                modifier = Modifier.align(Alignment.CenterHorizontally)
            )
            // A Spacer with only vertical padding takes its height from that padding: 4dp above
            // and below gives an 8dp gap.
            Spacer(Modifier.padding(vertical = 4.dp))
            RegularButton(
                stringResource(R.string.check_for_updates),
                modifier = Modifier.align(Alignment.CenterHorizontally),
                onClick = {}
            )
            // 8dp of padding above and below gives a 16dp gap under the button.
            Spacer(Modifier.padding(vertical = 8.dp))
        }
    }

    /**
     * The card container is plain white whatever the theme, with a 6dp shadow and 10dp side
     * margins.
     */
    internal val appCard: @Composable () -> Unit = {
        ElevatedCard(
            modifier = Modifier
                .padding(horizontal = 10.dp, vertical = 4.dp)
                .fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            elevation = CardDefaults.cardElevation(defaultElevation = 6.dp),
            content = appCardContent
        )
    }

    /**
     * Outermost wrapper: the theme background fills all available space behind the card.
     */
    internal val appCardSurface: @Composable () -> Unit = {
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background,
            content = appCard
        )
    }
}
