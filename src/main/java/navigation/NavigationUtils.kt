package navigation

import android.os.Bundle
import androidx.navigation.NavController

object NavigationUtils {
    /**
     * Follows the action only when the current destination has it, so a second tap that arrives
     * after the first navigation does not throw.
     */
    @JvmStatic
    fun navigate(navController: NavController, actionId: Int, args: Bundle?) {
        if (navController.currentDestination?.getAction(actionId) != null) {
            navController.navigate(actionId, args)
        }
    }
}
