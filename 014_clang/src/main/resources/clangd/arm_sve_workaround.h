// Force-included by clangd commands for GCC on ARM with NEON, whose commands also enable the SVE target feature.
#pragma once
