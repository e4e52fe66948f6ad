/*
 * Subclass of the AndroidX FileProvider with no added behaviour.
 */
package com.draroren.carassist.bt

import androidx.core.content.FileProvider

class MyFileProvider : FileProvider() {
}
