// Qt macros for clangd: this folder and its parent come first in the include path of a Qt project's commands.
#pragma once
