#!/usr/bin/env bash
# Unpacks the support library aars into target/classes and compiles the resources with Debian's
# aapt into R classes and target/resources.ap_, which Robolectric reads (test_config.properties).
set -e
cd target
mkdir -p gen classes test-classes/com/android/tools
res=()
for aar in aars/*.aar; do
	dir=${aar%.aar}
	unzip -qo "$aar" -d "$dir"
	[ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d classes
	[ ! -d "$dir/res" ] || res+=(-S "$dir/res")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
	-I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" \
	--extra-packages android.support.compat:android.support.v7.appcompat:android.support.v7.recyclerview:android.support.coordinatorlayout \
	-J gen -F resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.brivonor.aliqama\n' \
	"$PWD/resources.ap_" "$(dirname "$PWD")/src/main/AndroidManifest.xml" > test-classes/com/android/tools/test_config.properties
