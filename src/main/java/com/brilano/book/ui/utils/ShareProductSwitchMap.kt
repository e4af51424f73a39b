package com.brilano.book.ui.utils
