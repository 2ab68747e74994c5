package onboarding

import com.dravenex.sl2.R

/** The pages of the first-launch introduction, in the order they are shown: string resources. */
enum class OnBoardingPage(val titleRes: Int, val textRes: Int) {
    MESSAGING(R.string.onBoardingMessagingTitle, R.string.onBoardingMessagingText),
    CALLS(R.string.onBoardingCallsTitle, R.string.onBoardingCallsText),
    SIGN_IN(R.string.onBoardingSignInTitle, R.string.onBoardingSignInText),
}
