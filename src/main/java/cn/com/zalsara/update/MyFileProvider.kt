/*
 * Empty FileProvider subclass that gives the app its own provider class.
 */
package cn.com.zalsara.update

import androidx.core.content.FileProvider

class MyFileProvider : FileProvider()
