/*
 * Draws one language entry of a lazy list as a rounded, bordered row with a flag, the language
 * name and a radio button. Tapping the row or the button reports the item's languageCode through
 * onSelectionChange. The button shows as selected when that code equals selectedOption. Colors
 * switch between dark and light variants on isDarkTheme.
 */
package com.soltarex.presentation.language

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.soltarex.model.LanguageItem
import com.soltarex.theme.languageApplyButtonLight
import com.soltarex.theme.languageItemBGDark
import com.soltarex.theme.languageRadioItemBorderDark
import com.soltarex.theme.languageRadioItemBorderLight
import com.soltarex.theme.languageTextLight
import com.soltarex.theme.poppinsFamily

private class RadioGroupItemContent(
    private val items: List<LanguageItem>,
    private val isDarkTheme: Boolean,
    private val onSelectionChange: (String) -> Unit,
    private val selectedOption: String,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // The caller must pass an index below items.size, or this throws
        // IndexOutOfBoundsException.
        val item = items[index]

        // Padding comes first so the spacing sits outside the border; clip precedes background and
        // clickable so the fill and touch ripple stay inside the 32.dp rounded shape.
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 2.dp)
                .clip(RoundedCornerShape(32.dp))
                .border(
                    width = 1.dp,
                    color = if (isDarkTheme) languageRadioItemBorderDark else languageRadioItemBorderLight,
                    shape = RoundedCornerShape(32.dp)
                )
                .background(color = if (isDarkTheme) languageItemBGDark else Color.White)
                .clickable(onClick = RadioGroupItemClick(onSelectionChange, item)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(item.flagDrawableId),
                contentDescription = null,
                modifier = Modifier
                    .padding(12.dp)
                    .size(40.dp)
                    .clip(CircleShape)
                    .border(1.dp, Color.Gray, CircleShape),
                contentScale = ContentScale.Inside
            )

            Text(
                text = item.name,
                modifier = Modifier
                    .padding(start = 16.dp, top = 3.dp)
                    .weight(1f),
                color = if (isDarkTheme) Color.White else languageTextLight,
                fontWeight = FontWeight.Normal,
                fontFamily = poppinsFamily,
                textAlign = TextAlign.Start
            )

            RadioButton(
                selected = item.languageCode == selectedOption,
                onClick = RadioGroupRadioClick(onSelectionChange, item),
                modifier = Modifier.padding(end = 8.dp),
                colors = RadioButtonDefaults.colors(
                    selectedColor = languageApplyButtonLight,
                    unselectedColor = languageApplyButtonLight
                )
            )
        }
    }
}
