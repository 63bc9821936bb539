/*
 * Supplies the fixed content of the onboarding pages. Each OnBoardingItems holds three resource
 * ids, for an image, a title and a description, and getData builds the page list in display order.
 */
package com.soltarex.model

import com.soltarex.R

class OnBoardingItems(val image: Int, val title: Int, val desc: Int) {

    companion object {
        /**
         * Builds a new list of three items on each call, so the pager shows three pages and their
         * order follows this list.
         */
        fun getData(): List<OnBoardingItems> {
            return listOf(
                OnBoardingItems(
                    R.drawable.on_boarding_1,
                    R.string.onboarding_title_1,
                    R.string.onboarding_desc_1,
                ),
                OnBoardingItems(
                    R.drawable.on_boarding_2,
                    R.string.onboarding_title_2,
                    R.string.onboarding_desc_2,
                ),
                OnBoardingItems(
                    R.drawable.on_boarding_3,
                    R.string.onboarding_title_3,
                    R.string.onboarding_desc_3,
                ),

            )
        }
    }

}
